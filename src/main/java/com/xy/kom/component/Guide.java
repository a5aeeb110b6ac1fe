/*
 * Runs a step-by-step tutorial overlay. One shared Guide entity holds the covers with a cut-out
 * hole, the arrows, the hand, the help images and the tip text, and it is laid out again for each
 * step and attached to that step's scene. Progress lives in the static curStep, which is read from
 * and written to preferences. showGuide moves it forward one step at a time and then calls update.
 * update first hides every child, then a per-step method shows and places the pieces it needs and
 * returns the scene to attach to.
 */
package com.xy.kom.component;

import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.UIConstants;
import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.scenes.SmartScene;
import com.xy.kom.scenes.UICommonTextureMgr;
import com.xy.kom.scenes.UnitSelectScene;

import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.h.b_2;
import d.a.a.e.j.c_2;

public class Guide extends SmartEntity{
	/**
	 * The single overlay instance, built lazily in showGuide and discarded by clear. The static
	 * helpers check it for null before using it.
	 */
	public static Guide instance = null;
	/**
	 * Static because the tip fields read it when an instance is constructed. reinit must therefore
	 * run before the first showGuide after a clear, or the tips are built with whatever font was
	 * set before.
	 */
	private static d.a.a.h.c.a_2 fFont;
	private static d.a.a.h.d.d.c.a_2 tFont;
	/**
	 * Holds the last step shown. Because NOT_START is -1, the first step accepted in sequence is
	 * TO_LOCAL (0).
	 */
	public static int curStep = STEP.NOT_START;
	private static final String STOR_KEY = "guide_step";
	private static final String HAS_INPUT_NAME_KEY = "guide_input";
	/**
	 * Reports a hit only while the guide exists, is visible and is attached. This matters because
	 * step methods register this cover as a touch area and nothing here unregisters it, so the
	 * check makes it stop catching touches once the guide is hidden or detached.
	 */
	private CoverWithHole sCover = new CoverWithHole(0,0,800,240,0,0,5,30){
		@Override
		public boolean contains(float pX, float pY) {
			if(super.contains(pX, pY) && Guide.instance != null && Guide.instance.isVisible() && Guide.instance.hasParent()){
				return true;
			}			
			return false;
		}
	};
	/**
	 * Lower half of the screen, starting at y 240. Only doStepSelect shows it, with its own hole,
	 * alongside the upper half.
	 */
	private CoverWithHole sCover2 = new CoverWithHole(0,240,800,240,0,0,5,30){
		@Override
		public boolean contains(float pX, float pY) {
			if(super.contains(pX, pY) && Guide.instance != null && Guide.instance.isVisible() && Guide.instance.hasParent()){
				return true;
			}			
			return false;
		}
	};
	public c_2 sArrowV = new c_2(0,0,UICommonTextureMgr.rArrowV);
	public c_2 sArrowH = new c_2(0,0,UICommonTextureMgr.rArrowH);
	public c_2 sHand = new c_2(0,0,UICommonTextureMgr.rHelpHand);
	private c_2 sHelpStope = new c_2(80, 385 - UICommonTextureMgr.rHelpStope.getHeight(), UICommonTextureMgr.rHelpStope);
	private c_2 sHelpFireball = new c_2(780 - UICommonTextureMgr.rHelpFireBall.getWidth(), 385 - UICommonTextureMgr.rHelpFireBall.getHeight(), UICommonTextureMgr.rHelpFireBall);
	private c_2 sHelpDrag = new c_2(780 - UICommonTextureMgr.rHelpDrag.getWidth(), 360 - UICommonTextureMgr.rHelpDrag.getHeight(), UICommonTextureMgr.rHelpDrag);
	private d.a.a.e.k.a_2 sTip = new d.a.a.e.k.a_2(0,0,fFont,"",100);
	private d.a.a.e.k.a_2 sTip2 = new d.a.a.e.k.a_2(0,0,fFont,"",100);
	/**
	 * Registered on sArrowV by the steps that show the vertical arrow. Each of those steps clears
	 * the arrow's modifiers first, so repeated steps don't stack copies.
	 */
	private l mArrowV = new l(new z(new m(0.5f, 0, -15), new m(0.5f, 0, 15)), -1);
	private l mArrowH = new l(new z(new m(0.5f, -15, 0), new m(0.5f, 15, 0)), -1);
	private RoundRectangle sTextBg = new RoundRectangle(UICommonTextureMgr.getGuideTexture(),"help_text_bg.png",17);
	/**
	 * Private, so an instance only comes from showGuide.
	 */
	private Guide()
	{
		reattach();
	}
	/**
	 * Fonts and their texture are loaded only while the guide is unfinished. The glyph size is 26
	 * for English and 22 for other locales.
	 */
	public static void reinit()
	{
		clear();
		reloadStep();
		if(!hasGuideDone())
		{
			tFont = new d.a.a.h.d.d.c.a_2(512, 256, d.a.a.h.d.c_2.k);
			AppContext.loadTextures(tFont);
			fFont = new d.a.a.h.c.a_2(tFont, AppContext.getTypeFace(2, true), AppContext.getLocale() == UIConstants.ENGLISH ? 26 : 22, true, 0xffffff00);
			AppContext.loadFonts(fFont);
		}
	}
	/**
	 * Detaches and drops the instance so the next showGuide builds a fresh one with the current
	 * fonts. It also unloads the font texture.
	 */
	public static void clear()
	{
		d.a.a.e.a_2 e = instance;
		if(e != null)
			e.detachSelf();
		instance = null;
		if(tFont != null)AppContext.unloadTextures(tFont);
		tFont = null;
	}
	public static boolean hasGuideDone()
	{
		// Any stored value at or above DONE (16) counts as finished, so jump past 16 also ends the
		// guide.
		return curStep >= STEP.DONE;
	}
	/**
	 * The scene argument is not used. The answer depends only on whether the guide is done.
	 */
	public static boolean shouldLoadTexture(SmartScene scene){
		return !hasGuideDone();
	}
	/**
	 * Within this class this is called only from doStepNeedEnergy and doStepFinal, so a step
	 * reached through showGuide is not persisted by itself.
	 */
	public static void saveProgress()
	{
		CCPrefs.saveInt(AppContext.getActivity(), STOR_KEY, curStep);
	}
	public static void reloadStep()
	{
		curStep = CCPrefs.getInt(AppContext.getActivity(), STOR_KEY, STEP.NOT_START);
	}
	public static boolean showGuide(int step){
		return showGuide(step, false);
	}
	/**
	 * A step is accepted when it is exactly curStep + 1, and then curStep moves to it. For
	 * example, with curStep 2, showGuide(3) sets curStep to 3. showGuide(5) returns false unless
	 * force is true, and a forced call or INPUT_NAME shows the step without changing curStep.
	 * curStep is updated before update runs, so it advances even if no scene is returned.
	 */
	public static boolean showGuide(int step, boolean force){
		if(instance == null){
			// Once the guide is done no instance is created, though an existing instance can still
			// be shown.
			if(hasGuideDone()) return false;
			synchronized(Guide.class){
				instance = new Guide();
			}
		}
		if(curStep + 1 == step){
			curStep = step;
		} else if(step != STEP.INPUT_NAME && !force){
			return false;
		}
		// Detached first so the same entity can move to a different scene each step.
		instance.detachSelf();
		b_2 s = instance.update(step);
		if(s != null){
			s.attachChild(instance);
			return true;
		} 
		return false;
	}
	
	/**
	 * detachChildren also removes anything a step attached beyond the fixed pieces, such as the
	 * energy icon added in doStepNeedEnergy. Re-adding the fields keeps their drawing order:
	 * covers at the back, tip text at the front.
	 */
	private void reattach(){
		detachChildren();
		this.attachChild(sCover);
		this.attachChild(sCover2);
		this.attachChild(sArrowV);
		this.attachChild(sArrowH);
		this.attachChild(sHand);
		this.attachChild(sHelpStope);
		this.attachChild(sHelpFireball);
		this.attachChild(sHelpDrag);
		this.attachChild(sTextBg);
		this.attachChild(sTip);
		this.attachChild(sTip2);
	}
	public static boolean hasShowInputName(){
		return CCPrefs.getInt(AppContext.getActivity(), HAS_INPUT_NAME_KEY, 0) == 1;
	}
	/**
	 * Every piece is hidden here so each step only needs to show its own. setSeen is reset to true
	 * so a false left by an earlier step does not carry over. Flip state, positions and cover
	 * sizes are not reset, which is why the steps set them themselves.
	 */
	private void doInitStep(){
		reattach();
		this.setVisible(true);
		sCover.setVisible(false);
		sCover2.setVisible(false);
		sArrowV.setVisible(false);
		sArrowH.setVisible(false);
		sHand.setVisible(false);
		sTextBg.setVisible(false);
		sHelpStope.setVisible(false);
		sHelpFireball.setVisible(false);
		sHelpDrag.setVisible(false);
		sTip.setVisible(false);
		sTip2.setVisible(false);
		sCover.setSeen(true);
	}
	private b_2 doStepToLocal(){
		b_2 s = GameActivity.mStatusScene;
		// Full-screen size is restored because doStepSelect halves sCover to 800x240.
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(60,160);
		sCover.setHoleSize(320,270);
		
		sTextBg.setVisible(true);
		sTextBg.setPosition(404,306);
		sTip.setText(AppContext.getString(R.string.guide_to_local));
		sTip.setVisible(true);
		sTextBg.setSize(350,140);
		// Centers the tip inside its background. For example, if the tip were 300x60 inside the
		// 350x140 background at (404,306), the offsets would be 25 and 40, placing the tip at
		// (429,346).
		int offsetY = (int)((sTextBg.getHeight() - sTip.getHeight()) / 2);
		int offsetX = (int)((sTextBg.getWidth() - sTip.getWidth()) / 2);
		sTip.setPosition(sTextBg.getX()+offsetX,sTextBg.getY()+offsetY);
		s.registerTouchArea(sCover);
		return s;
	}
	private b_2 doStepToArena(){
		b_2 s = GameActivity.mStatusScene;
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(418,162);
		sCover.setHoleSize(320,270);
		
		sTextBg.setVisible(true);
		sTextBg.setPosition(47,275);
		sTip.setText(AppContext.getString(R.string.guide_to_arena));
		sTip.setVisible(true);
		sTextBg.setSize(350,170);
		int offsetY = (int)((sTextBg.getHeight() - sTip.getHeight()) / 2);
		int offsetX = (int)((sTextBg.getWidth() - sTip.getWidth()) / 2);
		sTip.setPosition(sTextBg.getX()+offsetX,sTextBg.getY()+offsetY);
		s.registerTouchArea(sCover);
		return s;
	}
	private b_2 doStepNeedEnergy(){
		b_2 s = GameActivity.mStatusScene;
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(418,162);
		sCover.setHoleSize(320,270);
		
		sTextBg.setVisible(true);
		sTextBg.setPosition(47,306);
		sTip.setText(AppContext.getString(R.string.guide_need_energy));
		sTip.setVisible(true);
		sTextBg.setSize(350,140);
		sCover.setSeen(false);
		sCover.frame.setVisible(true);
		int offsetY = (int)((sTextBg.getHeight() - sTip.getHeight()) / 2);
		int offsetX = (int)((sTextBg.getWidth() - sTip.getWidth()) / 2);
		sTip.setPosition(sTextBg.getX()+offsetX,sTextBg.getY()+offsetY);
		// Placed 95 px left of the background's right edge and 15 px below its top. update's next
		// call to reattach removes it again.
		c_2 temp = new c_2(sTextBg.getX() + sTextBg.getWidth() - 95, sTextBg.getY() + 15, GameActivity.mStatusScene.mrEnergy);
		Guide.this.attachChild(temp);
		saveProgress();
		return s;
	}
	private b_2 doStepInputName(){
		b_2 s = GameActivity.mStatusScene;
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(54,80);
		sCover.setHoleSize(280,72);
		
		sTextBg.setVisible(true);
		sTextBg.setPosition(85,355);
		sTip.setText(AppContext.getString(R.string.guide_input_name));
		sTip.setVisible(true);
		sTextBg.setSize(630,120);
		int offsetY = (int)((sTextBg.getHeight() - sTip.getHeight()) / 2);
		int offsetX = (int)((sTextBg.getWidth() - sTip.getWidth()) / 2);
		sTip.setPosition(sTextBg.getX()+offsetX,sTextBg.getY()+offsetY);
		// Records that the name prompt has appeared. hasShowInputName reads this flag, since this
		// step never changes curStep.
		CCPrefs.saveInt(AppContext.getActivity(), HAS_INPUT_NAME_KEY, 1);
		s.registerTouchArea(sCover);
		return s;
	}
	
	private b_2 doStepSelect(){
		b_2 s = AppContext.getActivity().mUnitSelectScene;
		s.registerTouchArea(sCover);
		s.registerTouchArea(sCover2);
		sCover.setSize(800,240);
		sCover2.setSize(800,240);
		sCover.setPosition(0, 0);
		sCover2.setPosition(0, 240);
		sCover.setHoleSize(305 ,150);
		sCover.setHolePosition(53,80);
		sCover2.setHoleSize(228,78);
		// The hole position is computed relative to sCover2's own origin. The target screen point
		// (238,399) minus the cover origin (0,240), with small nudges, gives a local hole at
		// (234,157).
		sCover2.setHolePosition(238 - sCover2.getX() - 4, 399 - sCover2.getY() - 2);
		
		sArrowV.clearEntityModifiers();
		// Offsetting by the arrow's height then adding 20 makes the arrow's bottom overlap the
		// hole's top edge by 20 px. With the hole at (53,80) the arrow sits at x 73, and its
		// bottom is at y 100.
		sArrowV.setPosition(sCover.getHoleX()+20, sCover.getHoleY() - sArrowV.getHeight()+20);
		sArrowV.registerEntityModifier(mArrowV);
		
		sTip.setText(AppContext.getString(R.string.guide_select_tap));
		sTip.setPosition(60,260);
		
		sCover.setVisible(true);
		sCover2.setVisible(true);
		sArrowV.setVisible(true);
		sTip.setVisible(true);
		return s;
	}
	private b_2 doStepStart(){
		b_2 s = AppContext.getActivity().mUnitSelectScene;
		s.registerTouchArea(sCover);
		sCover.setVisible(true);
		sCover.setSize(800,480);
		
		sCover.setHoleSize(95, 80);
		sCover.setHolePosition(700, 395);
		
		sArrowV.setVisible(true);
		sArrowV.clearEntityModifiers();
		sArrowV.setPosition(sCover.getHoleX()+10, sCover.getHoleY() - sArrowV.getHeight()+10);
		sArrowV.registerEntityModifier(mArrowV);
		
		return s;
	}
	private b_2 doStepStope(){
		// The scene comes from the camera here, unlike the menu steps, which use a fixed scene
		// field.
		b_2 s = AppContext.getActivity().getCamera().w();
		sHelpStope.setVisible(true);
		sHelpFireball.setVisible(true);
		return s;
	}
	private b_2 doStepDrag(){
		b_2 s = AppContext.getActivity().getCamera().w();
		sHelpDrag.setVisible(true);
		sHand.clearEntityModifiers();
		// Places the hand so its bottom edge is at y 510.
		sHand.setPosition(270, 510 - sHand.getHeight());
		sHand.setVisible(true);
		return s;
	}
	private b_2 doStepGameNext(){
		b_2 s = AppContext.getActivity().getCamera().w();
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(490,315);
		sCover.setHoleSize(156,64);
		sCover.setSeen(false);
		s.registerTouchArea(sCover);
		
		sArrowH.setVisible(true);
		// Flip is set every time because doInitStep does not reset it and doStepMarket and
		// doStepClose set it to false.
		sArrowH.setFlippedHorizontal(true);
		sArrowH.setPosition(655, 313);
		sArrowH.clearEntityModifiers();
		sArrowH.registerEntityModifier(mArrowH);
		return s;
	}
	private b_2 doStepMarket(){
		b_2 s = AppContext.getActivity().mUnitSelectScene;
		s.registerTouchArea(sCover);
		sArrowH.setFlippedHorizontal(false);
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(580,100);
		sCover.setHoleSize(108,125);
		// The arrow's right edge touches the hole's left edge, and the arrow is centered
		// vertically. With a hole at y 100 and height 125, its top is at 100 + (125 − h)/2.
		sArrowH.setPosition(sCover.getHoleX() - sArrowH.getWidth(), sCover.getHoleY() + (sCover.getHoleHeight()-sArrowH.getHeight())/2);
		sArrowH.setVisible(true);
		sArrowH.clearEntityModifiers();
		sArrowH.registerEntityModifier(mArrowH);
		return s;
	}
	private b_2 doStepBuy(){
		b_2 s = AppContext.getActivity().mShopScene;
		s.registerTouchArea(sCover);
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(97,97);
		sCover.setHoleSize(172,294);
		
		sArrowV.setVisible(true);
		sArrowV.setPosition(sCover.getHoleX()+400, sCover.getHoleY() - sArrowV.getHeight()+25);
		sArrowV.clearEntityModifiers();
		sArrowV.registerEntityModifier(mArrowV);
		return s;
	}
	private b_2 doStepComfirm(){
		b_2 s = AppContext.getActivity().mShopScene;
		sArrowH.setVisible(true);
		sArrowH.setFlippedHorizontal(true);
		sArrowH.setPosition(575, 296);
		sArrowH.clearEntityModifiers();
		sArrowH.registerEntityModifier(mArrowH);
		return s;
	}
	private b_2 doStepToEvolve(){
		b_2 s = AppContext.getActivity().mShopScene;
		// TO_EVOLVE can come up in the shop or in the unit select scene (see isConcerned). The
		// hole is placed for whichever one is current, and the unit select scene is used whenever
		// the shop is not.
		if(GameActivity.sCurrentScene != s) {
			s = AppContext.getActivity().mUnitSelectScene;
			sCover.setHolePosition(502,233);
			sCover.setHoleSize(108,125);
		} else {
			sCover.setHolePosition(104,5);
			sCover.setHoleSize(80,81);
		}
		s.registerTouchArea(sCover);
		sCover.setSize(800,480);
		sCover.setVisible(true);		

		// The arrow starts 5 px right of the hole and is centered vertically on it. It is flipped
		// to match that side.
		sArrowH.setPosition(sCover.getHoleX()+sCover.getHoleWidth()+5, sCover.getHoleY() + (sCover.getHoleHeight()-sArrowH.getHeight())/2);
		sArrowH.setVisible(true);
		sArrowH.clearEntityModifiers();
		sArrowH.setFlippedHorizontal(true);
		sArrowH.registerEntityModifier(mArrowH);
		return s;
	}
	private b_2 doStepEvolveSelect(){
		b_2 s = AppContext.getActivity().mUnitEvolveScene;
		s.registerTouchArea(sCover);
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(92,93);
		sCover.setHoleSize(670,242);
		
		sArrowV.setVisible(true);
		sArrowV.setPosition(sCover.getHoleX()+170, sCover.getHoleY() - sArrowH.getHeight()+5);
		sArrowV.clearEntityModifiers();
		sArrowV.registerEntityModifier(mArrowV);
		return s;
	}
	private b_2 doStepEvolve(){
		b_2 s = AppContext.getActivity().mUnitEvolveScene;
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(623,401);
		sCover.setHoleSize(156,57);
		sCover.setSeen(false);
		
		sArrowV.setVisible(true);
		sArrowV.setPosition(665, 380 - sArrowH.getHeight()+5);
		sArrowV.clearEntityModifiers();
		sArrowV.registerEntityModifier(mArrowV);
		return s;
	}
	private b_2 doStepClose(){
		b_2 s = AppContext.getActivity().mUnitEvolveScene;
		sCover.setSize(800,480);
		sCover.setVisible(true);		
		sCover.setHolePosition(710,16);
		sCover.setHoleSize(84,44);
		sCover.setSeen(false);
		s.registerTouchArea(sCover);
		sArrowH.setPosition(710 - sArrowH.getWidth() - 2, 6);
		sArrowH.setVisible(true);
		sArrowH.clearEntityModifiers();
		sArrowH.setFlippedHorizontal(false);
		sArrowH.registerEntityModifier(mArrowH);
		return s;
	}
	private b_2 doStepFinal(){
		UnitSelectScene s = AppContext.getActivity().mUnitSelectScene;
		sTip.setText(AppContext.getString(R.string.guide_final_welltrained));
		sTip.setPosition(36.4f, 296.5f);
		sTip2.setText(AppContext.getString(R.string.guide_final_fight));
		// The second line is placed 2.9 px below the first and shifted 0.4 px right. Its position
		// depends on the first tip's height after setText.
		sTip2.setPosition(sTip.getX() + 0.4f,sTip.getY() + sTip.getHeight() + 2.9f);
		sTip.setVisible(true);
		sTip2.setVisible(true);
		
		sArrowV.setVisible(true);
		sArrowV.setPosition(73,90 - sArrowH.getHeight());
		sArrowV.clearEntityModifiers();
		sArrowV.registerEntityModifier(mArrowV);
		saveProgress();
		return s;
	}
	/**
	 * Returns the scene the overlay should join, or null for a step with no case. showGuide then
	 * returns false and attaches nothing.
	 */
	public b_2 update(int step){
		doInitStep();
		switch(step){
		case STEP.TO_LOCAL:
			return doStepToLocal();
		case STEP.TO_ARENA:
			return doStepToArena();
		case STEP.NEED_ENERGY:
			return doStepNeedEnergy();
		case STEP.INPUT_NAME:
			return doStepInputName();
		case STEP.SELECT:
			return doStepSelect();
		case STEP.START:
			return doStepStart();
		case STEP.GAME_STOPE:
			return doStepStope();
		case STEP.GAME_DRAG:
			return doStepDrag();
		case STEP.GAME_NEXT:
			return doStepGameNext();
		case STEP.TO_MARKET:
			return doStepMarket();
		case STEP.BUY:
			return doStepBuy();
		case STEP.BUY_COMFIRM:
			return doStepComfirm();
		case STEP.TO_EVOLVE:
			return doStepToEvolve();
		case STEP.EVOLVE_SELECT:
			return doStepEvolveSelect();
		case STEP.EVOLVE:
			return doStepEvolve();
		case STEP.CLOSE:
			return doStepClose();
		case STEP.GO_FIGHT:
			return doStepFinal();
		}
		return null;
	}
	public static boolean isHide()
	{
		d.a.a.e.a_2 e = instance;
		// With no instance the guide counts as hidden.
		return e!=null?!e.isVisible():true;
	}
	public static void hide(){
		d.a.a.e.a_2 e = instance;
		if(e!=null) e.setVisible(false);
	}
	public static int getCurrentStep(){
		return curStep;
	}
	/**
	 * Tells callers whether the next expected step (curStep + 1) belongs to the scene now showing.
	 * It returns false when there is no current scene or the guide is done.
	 */
	public static boolean isConcerned(){
		SmartScene s = GameActivity.sCurrentScene;
		if(s==null) return false;		
		if(Guide.hasGuideDone() ) return false;
		if(s == AppContext.getActivity().mUnitSelectScene){
			if(curStep+1 == STEP.SELECT) return true;
			if(curStep+1 == STEP.START) return true;
			if(curStep+1 == STEP.TO_MARKET) return true;
			if(curStep+1 == STEP.TO_EVOLVE) return true;
		} else if(s == GameActivity.mGameScene){
			if(curStep+1 == STEP.GAME_STOPE) return true;
			if(curStep+1 == STEP.GAME_DRAG) return true;
			if(curStep+1 == STEP.GAME_NEXT) return true;
		} else if(s == AppContext.getActivity().mShopScene){
			if(curStep+1 == STEP.BUY) return true;
			if(curStep+1 == STEP.BUY_COMFIRM) return true;
			if(curStep+1 == STEP.TO_EVOLVE) return true;
		} else if(s == AppContext.getActivity().mUnitEvolveScene){
			if(curStep+1 == STEP.EVOLVE_SELECT) return true;
			if(curStep+1 == STEP.EVOLVE) return true;
		} else if(s == GameActivity.mStatusScene){
			if(curStep+1 == STEP.TO_ARENA) return true;
			if(curStep+1 == STEP.TO_LOCAL) return true;
			if(curStep+1 == STEP.INPUT_NAME) return true;
			if(curStep+1 == STEP.NEED_ENERGY) return true;
		}
		return false;
	}
	/**
	 * Sets the step directly, without the one-step rule, without saving and without showing
	 * anything.
	 */
	public static void jump(int step){
		curStep = step;
	}
	public interface STEP {
		/**
		 * Outside the numbered sequence. showGuide accepts it at any time and leaves curStep
		 * untouched.
		 */
		public static final int INPUT_NAME = -100;
		public static final int TO_LOCAL = 0;
		public static final int NOT_START = -1;
		public static final int SELECT = 1;
		public static final int START = 2;
		public static final int GAME_STOPE = 3;
		public static final int GAME_DRAG = 4;
		public static final int GAME_NEXT = 5;
		public static final int TO_MARKET = 6;
		public static final int BUY = 7;
		public static final int BUY_COMFIRM = 8;
		public static final int TO_EVOLVE = 9;
		public static final int EVOLVE_SELECT = 10;
		public static final int EVOLVE = 11;
		public static final int CLOSE = 12;
		public static final int GO_FIGHT = 13;
		/**
		 * TO_ARENA and NEED_ENERGY come after GO_FIGHT in numeric order, so the sequence runs
		 * TO_LOCAL, SELECT … GO_FIGHT, then TO_ARENA and NEED_ENERGY before DONE.
		 */
		public static final int TO_ARENA = 14;
		public static final int NEED_ENERGY = 15;
		
		public static final int DONE = 16;
	}
}
