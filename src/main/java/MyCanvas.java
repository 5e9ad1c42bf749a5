/*
 * Interactive level editor screen: paint draws the current level's chain of points, its start
 * marker and its finish line through a pan offset (cX, cY) and a percentage zoom, and the key
 * handlers pan, zoom, switch level and mode, and edit the level data in place. Every access goes
 * through mRemix's current league and level indices, so edits are written straight into that
 * shared model. Selection is a two-step handshake: paint sets vSel to the vertex whose box covers
 * the screen centre, and the next key event edits that vertex. paint ends by requesting another
 * repaint, so the selection is recomputed continuously.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class MyCanvas extends Canvas{
  /**
   * cX and cY are the screen position of the level origin; w and h hold the screen size and are
   * refreshed in paint. Zoom is a percentage kept between 10 and 100, and Step is the base move
   * that key handlers scale by Zoom.
   */
  int cX=0,cY=0,w=getWidth(),h=getHeight(),Zoom=100,Step=5;

  Remix mRemix;
  static final int MODE_VERTEX=0;
  static final int MODE_BEGINPOS=1;
  static final int MODE_ENDPOS=2;
  /**
   * vSel is the index of the vertex chosen by the last paint, or -1 when none lies under the
   * centre cross; vertex edits check it before touching pPoints.
   */
  int Mode=MODE_VERTEX,vHl=-1,vSel=-1;
  
  protected void keyPressed(int keyCode) {
    POINT2[] lpoints;
    int mult;
    mult=1;
    // Panning in vertex mode moves twice as far as in the position modes.
    if (Mode==MODE_VERTEX) mult=2;
    
   // Grid movement
    switch(getGameAction(keyCode)) {
    	// The move is ((Step*Zoom)/100)*mult in integer arithmetic: at Zoom 100 in vertex mode
    	// 5*100/100*2 = 10 pixels, at Zoom 50 it is 2*2 = 4, and at Zoom 10 it is 50/100 = 0.
    	// Raising cY shifts the drawing down, which pans the view up.
    	case Canvas.UP: cY+=Step*Zoom/100*mult;break;
    	case Canvas.DOWN: cY-=Step*Zoom/100*mult; break;
    	case Canvas.LEFT: cX+=Step*Zoom/100*mult; break;
    	case Canvas.RIGHT: cX-=Step*Zoom/100*mult; break;
    }  
    
    // On devices where getGameAction maps a digit key to a direction, the same key event is
    // handled by both switches.
    switch(keyCode) {
      case Canvas.KEY_NUM7: Zoom+=10; if (Zoom>100) Zoom=100; break;
      // From Zoom 10 this gives 0, which is reset to 10, so zoom stays within 10..100 in steps of
      // 10.
      case Canvas.KEY_STAR: Zoom-=10; if (Zoom<=0) Zoom=10; break;
      // Cycles vertex, initial position, finish position, then back to vertex; the mode picks
      // which value keys 2, 4, 6 and 8 edit.
      case Canvas.KEY_POUND: {Mode++; if (Mode>MODE_ENDPOS) Mode=MODE_VERTEX;} break;
      case Canvas.KEY_NUM1: {mRemix.iCurLvl--;if (mRemix.iCurLvl<0) mRemix.iCurLvl=0;} break;
      // The level index is clamped to 0..nLvl-1 of the current league; vSel is left as it is and
      // the next paint recomputes it.
      case Canvas.KEY_NUM3: {mRemix.iCurLvl++;if (mRemix.iCurLvl>=mRemix.pLeague[mRemix.iCurLeague].nLvl) mRemix.iCurLvl=mRemix.pLeague[mRemix.iCurLeague].nLvl-1;} break;


        // Insert / delete vertex
      case Canvas.KEY_NUM5: {
        // Only an interior vertex qualifies, so there is a following point to average with. With
        // nPoints 4 and vSel 1, the new five-slot array gets old points 0 and 1, the midpoint of
        // points 1 and 2 at index 2, then old points 2 and 3 at indices 3 and 4.
        if ((vSel>0)&&(vSel<mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints-1)) { 
          lpoints=new POINT2[mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints+1];
          for (int ix=0;ix<=vSel;ix++) {
            lpoints[ix]=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix];
          }
          lpoints[vSel+1]=new POINT2();
          // Integer division truncates the midpoint toward zero, so x values 3 and 6 give 4.
          lpoints[vSel+1].x=(mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].x+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel+1].x)/2;
          lpoints[vSel+1].y=(mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].y+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel+1].y)/2;      
          for (int ix=vSel+2;ix<mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints+1;ix++) 
          {
             lpoints[ix]=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix-1];
          }
          mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints=null;
          mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints=lpoints;
          // The existing POINT2 objects are shared with the new array by reference; vSel still
          // indexes the same vertex, and the new point sits just after it.
          mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints++; 
          }
      } break;

      case Canvas.KEY_NUM0: {
        // The first vertex can never be removed, but the last can; a valid vSel above 0 needs
        // nPoints of at least 2, so a level always keeps at least one point.
        if ((vSel>0)&&(vSel<mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints)) { 
          lpoints=new POINT2[mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints-1];
          for (int ix=0;ix<vSel;ix++) {
            lpoints[ix]=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix];
          }
          // Later points shift down one slot to close the gap left by vSel.
          for (int ix=vSel+1;ix<mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints;ix++) 
          {lpoints[ix-1]=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix];}
          mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints=null;
          mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints=lpoints;
          mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints--; 
           }
      } break;
      // At Zoom 100 the vertex moves 5 units, which is 5 pixels, while cX drops by 5, so its
      // screen x is unchanged; at Zoom 50 the vertex moves 2 units, about 1 pixel, while cX drops
      // 2. In the position modes only the level value moves and the view stays put.
      case Canvas.KEY_NUM6: {
        // The view offset changes by the same number as the vertex, in the opposite direction, so
        // the edited vertex stays close to the centre cross.
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cX-=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].x+=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0+=Step*Zoom/100;
        else if (Mode==MODE_ENDPOS)   mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].EndX+=Step*Zoom/100;
      } break;
      case Canvas.KEY_NUM4: {
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cX+=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].x-=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0-=Step*Zoom/100;
        else if (Mode==MODE_ENDPOS)   mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].EndX-=Step*Zoom/100;
      } break;
      // The finish position has only an x value, so keys 2 and 8 do nothing in finish mode.
      case Canvas.KEY_NUM2: {
        // Screen y is level y negated, so raising the vertex raises cY.
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cY+=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].y+=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0+=Step*Zoom/100;
      } break;
      case Canvas.KEY_NUM8: {
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cY-=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].y-=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0-=Step*Zoom/100;
      } break;
    }   
    
  }

  /**
   * Handles held keys: only panning, vertex or position moves and zoom repeat, so mode change,
   * level change, insert and delete act once per press.
   */
  protected void keyRepeated(int keyCode) {
    int mult;
    mult=1;
    if (Mode==MODE_VERTEX) mult=2;
    
   // Grid movement
    switch(getGameAction(keyCode)) {
    	case Canvas.UP: cY+=Step*Zoom/100*mult;break;
    	case Canvas.DOWN: cY-=Step*Zoom/100*mult; break;
    	case Canvas.LEFT: cX+=Step*Zoom/100*mult; break;
    	case Canvas.RIGHT: cX-=Step*Zoom/100*mult; break;
    }  

    switch(keyCode) {
      case Canvas.KEY_NUM4: {
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cX+=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].x-=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0-=Step*Zoom/100;
        else if (Mode==MODE_ENDPOS)   mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].EndX-=Step*Zoom/100;
      } break;
      case Canvas.KEY_NUM6: {
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cX-=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].x+=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0+=Step*Zoom/100;
        else if (Mode==MODE_ENDPOS)   mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].EndX+=Step*Zoom/100;
      } break;
      case Canvas.KEY_NUM2: {
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cY+=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].y+=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0+=Step*Zoom/100;
      } break;
      case Canvas.KEY_NUM8: {
        if ((Mode==MODE_VERTEX)&&(vSel>=0)) {cY-=Step*Zoom/100;mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[vSel].y-=Step*Zoom/100;} 
        else if (Mode==MODE_BEGINPOS) mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0-=Step*Zoom/100;
      } break;
      case Canvas.KEY_NUM7: Zoom+=10; if (Zoom>100) Zoom=100; break;
      case Canvas.KEY_STAR: Zoom-=10; if (Zoom<=0) Zoom=10; break;
    }   
    
  }
  /**
   * Nothing is drawn while the model reports it is loading, and in that case no further repaint is
   * requested from here.
   */
  public void paint(Graphics g) {


// Background  
    if (mRemix.bLoading) return;
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0xffffff);
    g.fillRect(0,0,getWidth(),getHeight()); 
    w=getWidth(); h=getHeight();

    int px,py;
    boolean bVSel=false;
    g.setColor(50,200,50);
    // Each pass draws the segment from vertex ix to ix+1 and a 10-pixel box centred on vertex ix;
    // level y is negated so larger y values appear higher on screen.
    for (int ix=0;ix<mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints-1;ix++) {
      px=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix].x*Zoom/100;
      py=-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix].y*Zoom/100;
      g.drawLine(cX+px,cY+py,cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix+1].x*Zoom/100,
                 cY-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix+1].y*Zoom/100);
      // A vertex is selected when the screen centre lies within 5 pixels of it on both axes; if
      // several qualify, the highest index wins because later matches overwrite vSel. Its box is
      // drawn blue, then the colour goes back to green.
      if ((w/2<=cX+px+5)&&(w/2>=cX+px-5)&&(h/2>=cY+py-5)&&(h/2<=cY+py+5))
      {  vSel=ix;bVSel=true;g.setColor(0,0,255);}
      g.drawRect(cX+px-5,cY+py-5,10,10);
      g.setColor(50,200,50);
    }
    // Last vertex
    int ix=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].nPoints-1;
    // The last vertex has no outgoing segment, so its box is drawn after the loop; this step needs
    // nPoints to be at least 1.
    px=mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix].x*Zoom/100;
    py=-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].pPoints[ix].y*Zoom/100;
    if ((w/2<=cX+px+5)&&(w/2>=cX+px-5)&&(h/2>=cY+py-5)&&(h/2<=cY+py+5))
    {  vSel=ix;bVSel=true;g.setColor(0,0,255);}
    g.drawRect(cX+px-5,cY+py-5,10,10);
    g.setColor(50,200,50);
   
// Center cross
    g.setColor(0,0,0);
    g.drawLine(w/2-5,h/2,w/2+5,h/2);
    g.drawLine(w/2,h/2-5,w/2,h/2+5);

// Positions    
    g.drawLine(cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].EndX*Zoom/100,0,
               cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].EndX*Zoom/100,h);
    // The finish at EndX is drawn as a full-height vertical line, and the initial position as a
    // 10-pixel cross at (x0, y0) with the same flipped y.
    g.drawLine(cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0*Zoom/100,
               cY-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0*Zoom/100-5,
               cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0*Zoom/100,
               cY-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0*Zoom/100+5);
    g.drawLine(cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0*Zoom/100-5,
               cY-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0*Zoom/100,
               cX+mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].x0*Zoom/100+5,
               cY-mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].y0*Zoom/100);
    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
// INFO
    g.setColor(0,0,0);
    g.drawString(mRemix.pLeague[mRemix.iCurLeague].pLevels[mRemix.iCurLvl].Name,4,4,Graphics.LEFT|Graphics.TOP);
    g.drawString(Zoom+"%",4,h-4,Graphics.LEFT|Graphics.BOTTOM );
   
    // The current mode's label goes in the top-right corner.
    if (Mode==MODE_VERTEX)
    	g.drawString("Vertex",w-4,4,Graphics.RIGHT|Graphics.TOP );
    else if (Mode==MODE_BEGINPOS)
    	g.drawString("Initial position",w-4,4,Graphics.RIGHT|Graphics.TOP );
    else if (Mode==MODE_ENDPOS)
    	g.drawString("Finish position",w-4,4,Graphics.RIGHT|Graphics.TOP );
    // Clears the selection when no box covered the centre, so key handlers stop editing once the
    // view moves off a vertex; the repaint that follows keeps paint running so vSel tracks every
    // pan.
    if (bVSel==false) vSel=-1;
   // Repaint
   repaint();
  }



   
}
