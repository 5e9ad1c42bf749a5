/** A league holds nLvl levels. */
class LEAGUE {
  int nLvl;
  LEVEL[] pLevels;
}
