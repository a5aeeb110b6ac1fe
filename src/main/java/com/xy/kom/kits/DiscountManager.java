/*
 * Tracks a timed sale discount. updateDiscountRate reloads the start time, end time, reference
 * times and rate from preferences and then queues a request carrying the device id. inDiscountTime
 * and getDiscountRate answer from those loaded values. All state lives in static fields, so the
 * holder-created instance shares it with any other instance. BitmapTextureAtlasSource wraps
 * encoded image bytes and decodes them into a Bitmap only when asked.
 */
package com.xy.kom.kits;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;

import d.a.a.h.d.d.c.e.e_2;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DiscountManager
{
	public static final int METHOD_DISCOUNT_SELL = 15;
	public static final String REPORT_URL = "";
	public static final String SAVE_PREFIX = "discount_";
	private static final int SUCCESS = 0;
	
	private static String _BitmapURL;
	private static long _start;
	private static long _end;
	private static int _rate;
	private static long _now;
	private static long _nowLocal;
	private static boolean _needReloadPic = true;
	
	public static boolean loadPicSuccess = false;
	public static BitmapTextureAtlasSource pic = null;
	
	public static DiscountManager getInstance() {
		return CrystalDiscountManagerHolder.INSTANCE;
	}
	
	public static class CrystalDiscountManagerHolder {
		public static final DiscountManager INSTANCE = new DiscountManager();
		private CrystalDiscountManagerHolder(){}
	}
	
	/**
	 * Builds a query string such as "?a=1&b=2" by URL-encoding each key and value in UTF-8. A null
	 * or empty map gives an empty string, and pair order follows the map's iteration order.
	 */
	private static String toParamStr(Map<String, String> data) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		if (data != null)
		{
			char link = '?';
			Iterator<Entry<String, String>> itr = data.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry<String, String> mapEntry = itr.next();
				sb.append(link).append(URLEncoder.encode(mapEntry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(mapEntry.getValue(), "UTF-8"));
				link = '&';
			}
		}
		return sb.toString();
	}

	public int getDiscountRate()
	{
		return _rate;
	}
	
	/**
	 * _now is treated as seconds and _nowLocal as the local clock in milliseconds when _now was
	 * saved, so elapsed local time is added to _now. For example, _now 1000 with 5500 ms elapsed
	 * gives 1005, which must lie strictly between _start and _end. A zero rate or a zero _now, as
	 * when nothing was saved, returns false.
	 */
	public boolean inDiscountTime()
	{
		if (_rate != 0 && _now != 0)
		{
			long cur = System.currentTimeMillis();
			long curSub = cur - _nowLocal;
			long curSecond = curSub / 1000;
			if (_now+curSecond > _start && _now+curSecond < _end)
			{
				return true;
			}
		}
		return false;
	}

	public void updateDiscountRate()
	{	
		// Keys are SAVE_PREFIX plus a suffix, giving for example "discount__start" with a double
		// underscore; missing values read as 0.
		_start = CCPrefs.getLong(AppContext.getActivity(), SAVE_PREFIX+"_start", 0);
		_end = CCPrefs.getLong(AppContext.getActivity(), SAVE_PREFIX+"_end", 0);
		_nowLocal = CCPrefs.getLong(AppContext.getActivity(), SAVE_PREFIX+"_local", 0);
		_now = CCPrefs.getLong(AppContext.getActivity(), SAVE_PREFIX+"_now", 0);
		_rate = CCPrefs.getInt(AppContext.getActivity(), SAVE_PREFIX+"_rate", 0);
		String deviceID = AppContext.getDeviceId();


		Map<String, String> data = new HashMap<String, String>();

		data.put("function", "discountSell");
		data.put("deviceid", deviceID);

		addRequest(data);
	}
	
	public static class BitmapTextureAtlasSource implements e_2
	{
		public byte[] oriData = null;
		public Bitmap bitmap = null;
		
		public BitmapTextureAtlasSource(byte[] data)
		{
			this.oriData = data;
		}
		
		@Override
		public int getHeight()
		{
			return this.onLoadBitmap(null).getHeight();
		}

		@Override
		public int getWidth()
		{
			return this.onLoadBitmap(null).getWidth();
		}

		@Override
		public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig)
		{
			// Decodes lazily, and again if the cached bitmap was recycled, so getWidth and
			// getHeight may each trigger a full decode.
			if(this.bitmap == null || this.bitmap.isRecycled())
				this.bitmap = BitmapFactory.decodeByteArray(this.oriData, 0, this.oriData.length);
			return this.bitmap;
		}

		@Override
		public int getTexturePositionX()
		{
			return 0;
		}

		@Override
		public int getTexturePositionY()
		{
			return 0;
		}

		@Override
		public void setTexturePositionX(int pTexturePositionX)
		{}

		@Override
		public void setTexturePositionY(int pTexturePositionY)
		{}

		/**
		 * The copy shares the same byte array but decodes and caches its own Bitmap.
		 */
		@Override
		public e_2 deepCopy()
		{
			return new BitmapTextureAtlasSource(this.oriData);
		}
	}
	
	private void addRequest(final Map<String, String> params)
	{
	}
}
