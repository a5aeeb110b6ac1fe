/*
 * Draws a horizontal bar from a left cap, a stretchable middle and a right cap, and animates its
 * drawn length curLen toward a target length. The setters either change only the target, which
 * onManagedUpdate then eases toward each frame, or jump to it directly. Percent setters map 0–100
 * onto the range from caps-only to full width. An optional callback is posted to the update thread
 * once, after the animation has settled and a minimum delay has passed.
 */
package com.xy.kom.component;

import com.xy.kom.AppContext;
import com.xy.kom.layer.Layer;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * <br>一个简单的三拼组件。
 * <br>TripleBarEntity的一般原则：
 * <br>	TripleBarEntity.width = middle.width + left.width + right.width 
 */
public class TripleBarEntity extends Layer {

	@SuppressWarnings("unused")
	public TripleBarEntity(float x_bl, float y_bl, TextureRegion r1, TextureRegion r2, TextureRegion r3) {
		init(r1, r2, r3);
		// With three separate regions, the base speed is the middle width over SPEED_BASE: caps of
		// 10 and 10 with a middle of 120 give 20 px/s.
		SPEED = (totalLen - minLen) / SPEED_BASE;
		setPosition(x_bl, y_bl);
	}

	/**
	 * 根据<b>一张图片</b>创建TripleBar，要求必须具备如下关系： <br>
	 * 0 < leftWidth < width; <br>
	 * 0 < rightWidth < width;
	 */
	@SuppressWarnings("unused")
	public TripleBarEntity(float x_bl, float y_bl, TextureRegion mTextureRegion, int leftWidth, int rightWidth) {
		TextureRegion r1, r2, r3;
		// One region is cut into three full-height columns: for width 100 with leftWidth 12 and
		// rightWidth 12, the middle starts at +12 and is 76 wide, and the right cap starts at +88.
		r1 = new TextureRegion(mTextureRegion.getTexture(), mTextureRegion.getTexturePositionX(), mTextureRegion.getTexturePositionY(),
				leftWidth, mTextureRegion.getHeight());

		r2 = new TextureRegion(mTextureRegion.getTexture(), mTextureRegion.getTexturePositionX() + leftWidth,
				mTextureRegion.getTexturePositionY(), mTextureRegion.getWidth() - leftWidth - rightWidth, mTextureRegion.getHeight());

		r3 = new TextureRegion(mTextureRegion.getTexture(), mTextureRegion.getTexturePositionX() + mTextureRegion.getWidth() - rightWidth,
				mTextureRegion.getTexturePositionY(), rightWidth, mTextureRegion.getHeight());
		init(r1, r2, r3);
		// The single-image constructors derive speed from the whole width, caps included, rather
		// than from the middle alone.
		SPEED = totalLen / SPEED_BASE;
		setPosition(x_bl, y_bl);
	}

	@SuppressWarnings("unused")
	public TripleBarEntity(TextureRegion r1, TextureRegion r2, TextureRegion r3) {
		init(r1, r2, r3);
		SPEED = (totalLen - minLen) / SPEED_BASE;
	}

	/**
	 * 根据<b>一张图片</b>创建TripleBar，要求必须具备如下关系： <br>
	 * 0 < leftWidth < width; <br>
	 * 0 < rightWidth < width;
	 */
	@SuppressWarnings("unused")
	public TripleBarEntity(TextureRegion mTextureRegion, int leftWidth, int rightWidth) {
		TextureRegion r1, r2, r3;
		r1 = new TextureRegion(mTextureRegion.getTexture(), mTextureRegion.getTexturePositionX(), mTextureRegion.getTexturePositionY(),
				leftWidth, mTextureRegion.getHeight());

		r2 = new TextureRegion(mTextureRegion.getTexture(), mTextureRegion.getTexturePositionX() + leftWidth,
				mTextureRegion.getTexturePositionY(), mTextureRegion.getWidth() - leftWidth - rightWidth, mTextureRegion.getHeight());

		r3 = new TextureRegion(mTextureRegion.getTexture(), mTextureRegion.getTexturePositionX() + mTextureRegion.getWidth() - rightWidth,
				mTextureRegion.getTexturePositionY(), rightWidth, mTextureRegion.getHeight());

		init(r1, r2, r3);
		SPEED = totalLen / SPEED_BASE;
	}

	@Override
	public void onAttached() {
		update();
	}

	@Override
	public void onDetached() {

	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed) {
		// Bit comparison tests exact equality of target and drawn length; any difference triggers
		// one animation step.
		if (Float.floatToIntBits(this.length) != Float.floatToIntBits(this.curLen)) {
			final float rest = Math.abs(this.length - this.curLen);
			final float dst = length - curLen;
			// dir is +1 when growing and -1 when shrinking.
			final float dir = dst / rest;
			// If less than one frame at base speed remains, the bar snaps to the target.
			if (rest < this.SPEED * pSecondsElapsed) {
				this.curLen = this.length;
			} else {
				// The step combines an ease of 85% of the remaining distance per second with the
				// base speed, both scaled by speedScale. For rest 100, SPEED 20 and 0.016 s
				// elapsed, t = (85 + 20) × 0.016 = 1.68. A step larger than the rest is clamped to
				// the target.
				float t = (rest * D2C + this.SPEED) * pSecondsElapsed * speedScale;
				if (t > rest) {
					this.curLen = this.length;
				} else {
					this.curLen += dir * t;
				}

			}
			update();
		} else {
			// 上面的if条件一但成立，就会进入update逻辑，除非仅仅是定时的数值的时候则不会进入，
			// 这样能够保证onUpdateEnd事件在数值修改完毕之后执行，并且仅执行一次。
			// （this.length == this.curLen 有可能这个条件成立{动画单帧}，但是并不表示动画完毕了）
			if (mTask != null) {
				// The callback waits for the settled branch and the delay, is posted to the update
				// thread, and is then cleared so it runs once.
				if (mMinAffectMs <= 0 || mMinAffectMs + mStartStamp <= System.currentTimeMillis()) {
					AppContext.getActivity().runOnUpdateThread(mTask);
					mTask = null;
					mMinAffectMs = 0;
				}
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void setLength(float length) {
		// Only the target changes here; curLen follows over later frames.
		this.length = length;
	}

	public void setLengthDirect(float length) {
		this.length = length;
		this.curLen = length;
		update();
	}

	/**
	 * @param percent
	 *            [0-100]范围的百分比
	 */
	public void setPercent(float percent) {
		// Percent maps onto [minLen, totalLen]: with caps of 20 and a full width of 140, 0 shows
		// caps only and 50 gives 80.
		float startWidth = minLen;
		setLength(startWidth + (totalLen - startWidth) * percent / 100.0F);
	}

	/**
	 * @param percent
	 *            [0-100]范围的百分比
	 */
	public void setPercentDirect(float percent) {
		float startWidth = minLen;
		setLengthDirect(startWidth + (totalLen - startWidth) * percent / 100.0F);
	}

	/**
	 * 速度调节系数。
	 */
	public void setSpeedScale(float speedScale) {
		this.speedScale = speedScale;
	}

	/**
	 * @param percent
	 *            [0-100]范围的比例
	 */
	public void setPercent(float percent, Runnable onUpdateEnd) {
		setPercent(percent, onUpdateEnd, 0);
	}

	/**
	 * @param percent
	 *            [0-100]范围的比例
	 * @param onUpdateEnd
	 *            finish后的回调
	 * @param minAffectMs
	 *            onUpdateEnd 最短多久后才会被触发.
	 */
	public void setPercent(float percent, Runnable onUpdateEnd, long minAffectMs) {
		// A new call replaces any pending callback and restarts its delay before the target
		// changes.
		mStartStamp = System.currentTimeMillis();
		mTask = onUpdateEnd;
		mMinAffectMs = minAffectMs;

		setPercent(percent);
	}

	private Sprite sLeft, sRight, sMiddle;
	private float length;
	private float totalLen;
	private float minLen;
	private float curLen;
	// 速度调节系数
	private float speedScale = 1f;
	// 动画结束后在更新线程中执行的任务
	private Runnable mTask = null;
	// mTask 至少在 mStartStamp 之后多少毫秒才会执行
	private long mMinAffectMs = 0;
	// mTask,mMinAffectMs等待变量开始计时的timestamp
	private long mStartStamp = 0;
	private final float SPEED;
	private static final float SPEED_BASE = 6.0f;
	private static final float D2C = 0.85f;

	/**
	 * Pieces sit side by side at their native widths. curLen starts at full width while length is
	 * still 0, so the bar shrinks toward 0 unless a length or percent is set.
	 */
	private void init(TextureRegion r1, TextureRegion r2, TextureRegion r3) {
		sLeft = new Sprite(0, 0, r1);
		sMiddle = new Sprite(r1.getWidth(), 0, r2);
		sRight = new Sprite(r1.getWidth() + r2.getWidth(), 0, r3);
		minLen = r1.getWidth() + r3.getWidth();
		totalLen = minLen + r2.getWidth();
		curLen = totalLen;
		// The left cap is attached last, so it draws over the other two.
		this.attachChild(sMiddle);
		this.attachChild(sRight);
		this.attachChild(sLeft);
	}

	private void update() {
		// The middle takes whatever length the caps leave, clamped at 0. Below its native width,
		// its texture region is narrowed to the same width, so the image is cut off rather than
		// squeezed; above it, the full image is stretched. The right cap then follows the middle's
		// end.
		final float midLen = curLen - sLeft.getBaseWidth() - sRight.getBaseWidth();
		final float newMidLen = midLen > 0 ? midLen : 0;
		this.sMiddle.setWidth(newMidLen);
		if (newMidLen < sMiddle.getBaseWidth()) {
			this.sMiddle.getTextureRegion().setWidth((int) newMidLen);
		} else {
			this.sMiddle.getTextureRegion().setWidth((int) this.sMiddle.getBaseWidth());
		}
		this.sRight.setPosition(this.sLeft.getBaseWidth() + this.sMiddle.getWidth(), 0);
	}

	public float getSpeedScale() {
		return speedScale;
	}
}
