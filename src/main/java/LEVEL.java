/** A track: its name, start position x0,y0, finish line at x EndX, and its nPoints vertices. */
class LEVEL {
  String Name;
  int x0,y0,EndX,nPoints;
  POINT2[] pPoints;
}
