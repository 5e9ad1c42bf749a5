/** A vertex of a track, in level coordinates (y points up). */
class POINT2 {
  int x,y;
}
