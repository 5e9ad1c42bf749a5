/*
 * Drives the track editor end to end: MicroEmulator is started headless on Remix, and the static
 * fields keep its MIDlet and the MyCanvas it shows. Every test body runs through ui on the
 * emulator's event thread, so key handlers and paints never overlap with the emulator's own
 * repaint loop. Before each test, reset reloads the levels, which discards earlier edits, and
 * restores level, view, zoom and mode. Helpers then paint on demand, because the tests expect
 * paint to update the selected vertex vSel.
 */
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The editor's jobs, through the Remix MIDlet as MicroEmulator starts it. */
public class MyCanvasTest {
  static Remix m;
  static MyCanvas c;

  interface Steps { void run() throws Exception; }

  @BeforeClass public static void start() throws Exception {
    System.setProperty("java.awt.headless","true");
    // The system class loader makes Remix the same class the test sees, so the cast below
    // succeeds.
    org.microemu.app.Headless.main(new String[]{"--appclassloader","system","Remix"});
    m=(Remix)org.microemu.MIDletBridge.getCurrentMIDlet();
    // Polls up to 500 times, 10 ms apart, for the canvas to become current.
    for (int i=0;i<500&&Display.getDisplay(m).getCurrent()==null;i++) Thread.sleep(10);
    c=(MyCanvas)Display.getDisplay(m).getCurrent();
  }

  /** Runs the steps on the emulator's event thread, between its paints, as the phone runs keys. */
  static void ui(final Steps steps) throws Throwable {
    // A one-element array lets the lambda hand a failure back; it is rethrown on the test thread
    // so a failed assert fails the test.
    final Throwable[] failed={null};
    final CountDownLatch done=new CountDownLatch(1);
    Display.getDisplay(m).callSerially(() -> {
      try { steps.run(); } catch (Throwable t) { failed[0]=t; }
      done.countDown();
    });
    assertTrue(done.await(10,TimeUnit.SECONDS));
    if (failed[0]!=null) throw failed[0];
  }

  @Before public void reset() throws Throwable {
    // loadLevels builds pLeague and then fills it, so running it between paints keeps the repaint
    // loop from drawing a partly built league.
    ui(() -> { m.loadLevels(); m.iCurLvl=0; c.cX=0; c.cY=0; c.Zoom=100; c.Mode=MyCanvas.MODE_VERTEX; });
  }

  static LEVEL lvl() { return m.pLeague[m.iCurLeague].pLevels[m.iCurLvl]; }

  /**
   * Paints onto an off-screen image of the canvas size, which makes the paint happen now rather
   * than waiting for the emulator.
   */
  static void paint() { c.paint(Image.createImage(c.getWidth(),c.getHeight()).getGraphics()); }

  /** Puts vertex ix under the centre cross and paints. */
  static void centre(int ix) {
    // Screen x is cX + x*Zoom/100 and screen y is cY - y*Zoom/100, because y points up; for
    // example, x 60 at zoom 100 gives cX = width/2 - 60.
    c.cX=c.getWidth()/2-lvl().pPoints[ix].x*c.Zoom/100;
    c.cY=c.getHeight()/2+lvl().pPoints[ix].y*c.Zoom/100;
    paint();
  }

  static void press(int keyCode) { c.keyPressed(keyCode); paint(); }

  @Test public void startShowsTheLoadedLevelsAndPaints() throws Throwable {
    assertSame(m,c.mRemix);
    assertFalse(m.bLoading);
    assertEquals(2,m.pLeague[0].nLvl);
    assertEquals("Jump",m.pLeague[0].pLevels[1].Name);
    assertEquals(4,m.pLeague[0].pLevels[1].nPoints);
    assertEquals(-140,m.pLeague[0].pLevels[1].pPoints[3].y);
    // The emulator's own repaint loop, not a paint of the test's, selects vertex 1 (60,-120).
    ui(() -> { c.cX=c.getWidth()/2-60; c.cY=c.getHeight()/2-120; c.vSel=-1; });
    for (int i=0;i<500&&c.vSel!=1;i++) Thread.sleep(10);
    assertEquals(1,c.vSel);
  }

  @Test public void viewSelectsTheVertexUnderTheCross() throws Throwable {
    ui(() -> {
      centre(2);
      assertEquals(2,c.vSel);
      c.cX+=6; paint();
      assertEquals(-1,c.vSel);
    });
  }

  /**
   * Pressed and repeated keys pan alike: 10 pixels in vertex mode and 5 in the position modes, so
   * cX goes 10 then 5 and cY goes -10 then -5.
   */
  @Test public void panPressedAndHeldTwiceTheStepInVertexMode() throws Throwable {
    ui(() -> {
      c.keyPressed(c.getKeyCode(Canvas.LEFT));
      assertEquals(10,c.cX);
      c.keyRepeated(c.getKeyCode(Canvas.DOWN));
      assertEquals(-10,c.cY);
      c.Mode=MyCanvas.MODE_BEGINPOS;
      c.keyRepeated(c.getKeyCode(Canvas.RIGHT));
      c.keyPressed(c.getKeyCode(Canvas.UP));
      assertEquals(5,c.cX);
      assertEquals(-5,c.cY);
    });
  }

  @Test public void zoomStaysWithin10And100() throws Throwable {
    ui(() -> {
      c.keyPressed(Canvas.KEY_NUM7);
      assertEquals(100,c.Zoom);
      // Each star step subtracts 10; nine steps reach 10, and the tenth leaves it there.
      for (int i=0;i<10;i++) c.keyRepeated(Canvas.KEY_STAR);
      assertEquals(10,c.Zoom);
      c.keyRepeated(Canvas.KEY_NUM7);
      assertEquals(20,c.Zoom);
    });
  }

  @Test public void poundCyclesTheModes() throws Throwable {
    ui(() -> {
      c.keyPressed(Canvas.KEY_POUND);
      assertEquals(MyCanvas.MODE_BEGINPOS,c.Mode);
      c.keyPressed(Canvas.KEY_POUND);
      assertEquals(MyCanvas.MODE_ENDPOS,c.Mode);
      c.keyPressed(Canvas.KEY_POUND);
      assertEquals(MyCanvas.MODE_VERTEX,c.Mode);
    });
  }

  @Test public void levelKeysStayWithinTheLeague() throws Throwable {
    ui(() -> {
      press(Canvas.KEY_NUM1);
      assertEquals(0,m.iCurLvl);
      // League 0 has two levels, so the second press of 3 stays on level 1.
      press(Canvas.KEY_NUM3);
      press(Canvas.KEY_NUM3);
      assertEquals(1,m.iCurLvl);
      assertEquals("Jump",lvl().Name);
    });
  }

  @Test public void insertAddsTheMidpointAfterTheSelectedVertex() throws Throwable {
    ui(() -> {
      centre(1);
      press(Canvas.KEY_NUM5);
      assertEquals(7,lvl().nPoints);
      // The midpoint of vertex 1 (60,-120) and the next vertex at x 100 is (80,-105).
      assertEquals(80,lvl().pPoints[2].x);
      assertEquals(-105,lvl().pPoints[2].y);
      assertEquals(100,lvl().pPoints[3].x);
      // A 20-pixel shift clears the selection, so the second insert adds nothing.
      c.cX+=20; paint();
      press(Canvas.KEY_NUM5);
      assertEquals(7,lvl().nPoints);
    });
  }

  @Test public void deleteRemovesTheSelectedVertexButNotTheFirst() throws Throwable {
    ui(() -> {
      centre(1);
      press(Canvas.KEY_NUM0);
      assertEquals(5,lvl().nPoints);
      assertEquals(100,lvl().pPoints[1].x);
      centre(0);
      press(Canvas.KEY_NUM0);
      assertEquals(5,lvl().nPoints);
    });
  }

  @Test public void startAndFinishPositionsMoveInTheirModes() throws Throwable {
    ui(() -> {
      c.Mode=MyCanvas.MODE_BEGINPOS;
      // Keys 6 and 4 move by +5 and -5 in x, and 2 and 8 by +5 and -5 in y.
      press(Canvas.KEY_NUM6);
      press(Canvas.KEY_NUM2);
      c.keyRepeated(Canvas.KEY_NUM2);
      assertEquals(25,lvl().x0);
      assertEquals(-80,lvl().y0);
      c.keyRepeated(Canvas.KEY_NUM4);
      c.keyRepeated(Canvas.KEY_NUM8);
      assertEquals(20,lvl().x0);
      assertEquals(-85,lvl().y0);
      c.Mode=MyCanvas.MODE_ENDPOS;
      press(Canvas.KEY_NUM4);
      c.keyRepeated(Canvas.KEY_NUM6);
      c.keyRepeated(Canvas.KEY_NUM6);
      assertEquals(285,lvl().EndX);
      assertEquals(-85,lvl().y0);
    });
  }

  @Test public void movedVertexStaysSelected() throws Throwable {
    ui(() -> {
      centre(1);
      press(Canvas.KEY_NUM6);
      press(Canvas.KEY_NUM6);
      // Each move is painted, which shows that the selection survives even though the vertex has
      // left the cross.
      c.keyRepeated(Canvas.KEY_NUM2); paint();
      c.keyRepeated(Canvas.KEY_NUM2); paint();
      assertEquals(70,lvl().pPoints[1].x);
      assertEquals(-110,lvl().pPoints[1].y);
      assertEquals(1,c.vSel);
    });
  }
}
