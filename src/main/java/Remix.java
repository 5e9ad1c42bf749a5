import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The track editor's MIDlet: loads the leagues from the resource /levels.txt and shows MyCanvas.
 * The file is whitespace-separated: the league count; per league its level count; per level a
 * one-word Name, x0 y0 EndX, nPoints, then nPoints pairs x y.
 */
public class Remix extends MIDlet {
  boolean bLoading=false;
  LEAGUE[] pLeague;
  int iCurLeague=0,iCurLvl=0;
  MyCanvas mCanvas;
  InputStream pIn;

  protected void startApp() throws MIDletStateChangeException {
    // startApp runs again on resume; the levels and their edits are kept.
    if (mCanvas!=null) return;
    mCanvas=new MyCanvas();
    mCanvas.mRemix=this;
    bLoading=true;
    Display.getDisplay(this).setCurrent(mCanvas);
    try {
      loadLevels();
    } catch (IOException e) {
      throw new MIDletStateChangeException(e.toString());
    }
    bLoading=false;
    // paint skips its repaint while loading, so its loop starts here.
    mCanvas.repaint();
  }

  protected void pauseApp() {}

  protected void destroyApp(boolean unconditional) {}

  void loadLevels() throws IOException {
    pIn=getClass().getResourceAsStream("/levels.txt");
    pLeague=new LEAGUE[readInt()];
    for (int il=0;il<pLeague.length;il++) {
      pLeague[il]=new LEAGUE();
      pLeague[il].nLvl=readInt();
      pLeague[il].pLevels=new LEVEL[pLeague[il].nLvl];
      for (int iv=0;iv<pLeague[il].nLvl;iv++) {
        LEVEL lvl=new LEVEL();
        lvl.Name=readWord();
        lvl.x0=readInt(); lvl.y0=readInt(); lvl.EndX=readInt();
        lvl.nPoints=readInt();
        lvl.pPoints=new POINT2[lvl.nPoints];
        for (int ix=0;ix<lvl.nPoints;ix++) {
          lvl.pPoints[ix]=new POINT2();
          lvl.pPoints[ix].x=readInt(); lvl.pPoints[ix].y=readInt();
        }
        pLeague[il].pLevels[iv]=lvl;
      }
    }
    pIn.close();
  }

  /** The next whitespace-separated word of pIn; empty at its end. */
  String readWord() throws IOException {
    StringBuffer sb=new StringBuffer();
    int c=pIn.read();
    while ((c>=0)&&(c<=' ')) c=pIn.read();
    while (c>' ') {sb.append((char)c); c=pIn.read();}
    return sb.toString();
  }

  int readInt() throws IOException {
    return Integer.parseInt(readWord());
  }
}
