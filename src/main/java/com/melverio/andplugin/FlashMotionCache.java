/*
 * Parses motion XML assets into MotionInfo objects and keeps them in one shared map keyed by file
 * name, so a repeated request for the same name reuses the stored result. initMotionInfos is the
 * entry point: on a miss it opens the document through XMLUtil, reads the root's base transform
 * from its nested source element in getMotionInfo, then walks the root's Keyframe children in
 * parseKeyFrameInfo. In that walk, a frame that lacks an attribute takes the value from the frame
 * added before it. getMotionInfos only reads the map, so it returns null for names not yet
 * initialized or restored. The whole map can be written to, and replaced from, a Java
 * serialization stream.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlashMotionCache {

	/**
	 * Single shared instance; the constructor is private, so all callers share one map.
	 */
	public static FlashMotionCache INSTANCE = new FlashMotionCache();

	/**
	 * Keyed by the bare file name given to initMotionInfos, not by the prefixed asset path;
	 * restoreMotionData replaces this whole reference.
	 */
	private HashMap<String, MotionInfo> flashMotionInfoCache = new HashMap<String, MotionInfo>();

	private FlashMotionCache() {

	}

	/**
	 * Returns only direct element children, not deeper descendants, whose tag equals name, in
	 * document order; a null name matches every element child. Text and comment nodes are skipped,
	 * and an empty list comes back when nothing matches.
	 */
	private ArrayList<Element> findElement(Element root, String name) {
		ArrayList<Element> elements = new ArrayList<Element>();
		NodeList nodes = root.getChildNodes();
		int size = nodes.getLength();
		for (int i = 0; i < size; i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				Element e = (Element) node;
				if (name == null || name.equals(e.getTagName())) {
					elements.add(e);
				}
			}
		}
		return elements;
	}

	/**
	 * Expects the root to carry a duration attribute and a source child holding a Source child,
	 * which in turn holds dimensions/geom:Rectangle and transformationPoint/geom:Point. Only the
	 * first match of each is read. A missing element makes get(0) throw IndexOutOfBoundsException,
	 * and getAttribute yields "" for an absent attribute, so a missing numeric attribute throws
	 * NumberFormatException.
	 */
	private MotionInfo getMotionInfo(Element element) {
		MotionInfo info = new MotionInfo();

		info.duration = Integer.parseInt(element.getAttribute("duration"));

		ArrayList<Element> sources = findElement(element, "source");
		Element source = sources.get(0);
		ArrayList<Element> innerSources = findElement(source, "Source");

		String frameRateStr = innerSources.get(0).getAttribute("frameRate");
		String xStr = innerSources.get(0).getAttribute("x");
		String yStr = innerSources.get(0).getAttribute("y");
		String scaleXStr = innerSources.get(0).getAttribute("scaleX");
		String scaleYStr = innerSources.get(0).getAttribute("scaleY");
		String rotationStr = innerSources.get(0).getAttribute("rotation");
		String elementType = innerSources.get(0).getAttribute("elementType");

		// getTagName includes the geom: prefix literally, so the same element under another prefix
		// would not match.
		ArrayList<Element> dimensions = findElement(
				findElement(innerSources.get(0), "dimensions").get(0),
				"geom:Rectangle");
		String left = dimensions.get(0).getAttribute("left");
		String top = dimensions.get(0).getAttribute("top");
		String width = dimensions.get(0).getAttribute("width");
		String height = dimensions.get(0).getAttribute("height");

		ArrayList<Element> transforms = findElement(
				findElement(innerSources.get(0), "transformationPoint").get(0),
				"geom:Point");
		String geomX = transforms.get(0).getAttribute("x");
		String geomY = transforms.get(0).getAttribute("y");

		info.frameRate = Integer.parseInt(frameRateStr);
		info.pX = Float.parseFloat(xStr);
		info.pY = Float.parseFloat(yStr);
		info.pScaleX = Float.parseFloat(scaleXStr);
		info.pScaleY = Float.parseFloat(scaleYStr);
		info.pRotation = Float.parseFloat(rotationStr);
		info.elementType = elementType;
		info.top = Float.parseFloat(top);
		info.left = Float.parseFloat(left);
		info.width = Float.parseFloat(width);
		info.height = Float.parseFloat(height);
		info.geomPointX = Float.parseFloat(geomX);
		info.geomPointY = Float.parseFloat(geomY);

		// Keyframe elements must be direct children of the root; keyframes nested anywhere else
		// are not read.
		ArrayList<Element> keyFrames = findElement(element, "Keyframe");
		parseKeyFrameInfo(keyFrames, info);
		return info;
	}

	/**
	 * Builds the frames in document order and appends each one to info.keyFrameCache, so frame i
	 * can copy values from frame i-1. Unlike the base transform, empty attributes are tolerated
	 * here and leave the field at 0 or at the inherited value.
	 */
	private void parseKeyFrameInfo(ArrayList<Element> keyFrames, MotionInfo info) {
		int size = keyFrames.size();
		for (int i = 0; i < size; i++) {
			KeyFrameInfo keyFrame = new KeyFrameInfo();
			Element keyFraneEle = keyFrames.get(i);
			String indexStr = keyFraneEle.getAttribute("index");
			String firstFrameStr = keyFraneEle.getAttribute("firstFrame");
			String rotationStr = keyFraneEle.getAttribute("rotation");
			String xStr = keyFraneEle.getAttribute("x");
			String yStr = keyFraneEle.getAttribute("y");
			String scaleXStr = keyFraneEle.getAttribute("scaleX");
			String scaleYStr = keyFraneEle.getAttribute("scaleY");
			String blankStr = keyFraneEle.getAttribute("blank");

			// index is required: if it is absent or empty, parsing throws NumberFormatException.
			keyFrame.index = Integer.parseInt(indexStr);

			if (firstFrameStr.length() > 0) {
				keyFrame.firstFrame = Integer.parseInt(firstFrameStr);
			}

			if (rotationStr.length() > 0) {
				keyFrame.rotation = Float.parseFloat(rotationStr);
			}

			if (xStr.length() > 0) {
				keyFrame.pX = Float.parseFloat(xStr);
			}

			if (yStr.length() > 0) {
				keyFrame.pY = Float.parseFloat(yStr);
			}

			if (scaleXStr.length() > 0) {
				keyFrame.pScaleX = Float.parseFloat(scaleXStr);
			}

			if (scaleYStr.length() > 0) {
				keyFrame.pScaleY = Float.parseFloat(scaleYStr);
			}

			// blank is false unless the attribute is present and non-empty; Boolean.parseBoolean
			// returns true only for "true", ignoring case.
			if (keyFraneEle.hasAttribute("blank") && blankStr.length() > 0) {
				keyFrame.bBlank = Boolean.parseBoolean(blankStr);
			} else {
				keyFrame.bBlank = false;
			}

			// From the second frame on, a missing rotation is derived. With both skews it is their
			// mean, so skewX 10 and skewY 20 give 15. With only skewX it is skewX. Otherwise the
			// previous frame's rotation carries over. A first frame without rotation keeps 0.
			if (i >= 1 && !keyFraneEle.hasAttribute("rotation")) {
				if (keyFraneEle.hasAttribute("skewX")
						&& keyFraneEle.hasAttribute("skewY")) {
					String skewXStr = keyFraneEle.getAttribute("skewX");
					if (skewXStr.length() > 0) {
						keyFrame.rotation = Float.parseFloat(skewXStr);
					}
					String skewYStr = keyFraneEle.getAttribute("skewY");
					if (skewYStr.length() > 0) {
						keyFrame.rotation = (keyFrame.rotation + Float
								.parseFloat(skewYStr)) / 2;
					}
				} else if (keyFraneEle.hasAttribute("skewX")) {
					String skewXStr = keyFraneEle.getAttribute("skewX");
					if (skewXStr.length() > 0) {
						keyFrame.rotation = Float.parseFloat(skewXStr);
					}
				} else {
					keyFrame.rotation = info.keyFrameCache.get(
							info.keyFrameCache.size() - 1).rotation;
				}
			}

			// Missing position and scale carry over from the previous frame in the same way. A
			// value absent on the first frame therefore stays 0 and propagates until a later frame
			// sets it. A value that is present but empty is not inherited and stays 0.
			if (i >= 1 && !keyFraneEle.hasAttribute("x")) {
				keyFrame.pX = info.keyFrameCache.get(
						info.keyFrameCache.size() - 1).pX;
			}

			if (i >= 1 && !keyFraneEle.hasAttribute("y")) {
				keyFrame.pY = info.keyFrameCache.get(
						info.keyFrameCache.size() - 1).pY;
			}

			if (i >= 1 && !keyFraneEle.hasAttribute("scaleX")) {
				keyFrame.pScaleX = info.keyFrameCache.get(
						info.keyFrameCache.size() - 1).pScaleX;
			}

			if (i >= 1 && !keyFraneEle.hasAttribute("scaleY")) {
				keyFrame.pScaleY = info.keyFrameCache.get(
						info.keyFrameCache.size() - 1).pScaleY;
			}

			// Only the first SimpleEase of the first tweens child is read. A tweens element with
			// no SimpleEase throws, and a frame with no tweens keeps ease at 0.
			ArrayList<Element> tweens = findElement(keyFraneEle, "tweens");
			if (tweens.size() > 0) {
				Element tween = tweens.get(0);
				ArrayList<Element> simpleEases = findElement(tween, "SimpleEase");
				Element simpleEase = simpleEases.get(0);
				String easeStr = simpleEase.getAttribute("ease");
				keyFrame.ease = Float.parseFloat(easeStr);
			}

			info.keyFrameCache.add(keyFrame);
		}
	}

	/**
	 * Wraps any failure, from malformed XML to the parsing errors above, in an unchecked Error;
	 * because this throws before the put in initMotionInfos, nothing is cached for that name.
	 */
	private MotionInfo parseMotion(AssetManager assetMgr, String fileFullPath) {
		MotionInfo motionInfo = null;
		try {
			Document doc = XMLUtil.openDocument(assetMgr, fileFullPath);
			Element root = doc.getDocumentElement();
			motionInfo = getMotionInfo(root);
			motionInfo.fileFullPath = fileFullPath;
		} catch (Exception e) {
			throw new Error(e);
		}
		return motionInfo;
	}

	/**
	 * Lookup only; never parses, so it returns null until initMotionInfos or restoreMotionData has
	 * supplied the entry.
	 */
	public MotionInfo getMotionInfos(String fileName) {
		return flashMotionInfoCache.get(fileName);
	}

	/**
	 * fileName is the cache key, and prefix plus fileName is the asset path stored in
	 * fileFullPath. A later call with the same name but a different prefix returns the first
	 * result.
	 */
	public MotionInfo initMotionInfos(AssetManager assetMgr,
			String assetsFlashPrefix, String fileName) {
		MotionInfo info = flashMotionInfoCache.get(fileName);
		if (null == info) {
			String fileFullPath = assetsFlashPrefix + fileName;
			info = parseMotion(assetMgr, fileFullPath);
			flashMotionInfoCache.put(fileName, info);
		}
		return info;
	}

	/**
	 * Replaces the cache only when the whole map deserializes; on any failure the old map stays
	 * and false is returned. The input stream is not closed here.
	 */
	public boolean restoreMotionData(InputStream inStream) {
		try {
			ObjectInputStream ois = new ObjectInputStream(inStream);
			flashMotionInfoCache = (HashMap<String, MotionInfo>) ois
					.readObject();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Serializes the map together with its MotionInfo and KeyFrameInfo values. Closing the
	 * ObjectOutputStream also closes outStream. On failure the stack trace is printed and false is
	 * returned.
	 */
	public boolean saveMotionData(FileOutputStream outStream) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(outStream);
			out.writeObject(flashMotionInfoCache);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * keyframe information
	 * 
	 */
	public static class KeyFrameInfo implements java.io.Serializable {
		/**
		 * A fixed serialVersionUID keeps saved caches readable while the fields stay compatible;
		 * changing it makes restoreMotionData fail and return false.
		 */
		private static final long serialVersionUID = 1143686618786214712L;

		public int index;

		public int firstFrame;

		public float rotation;

		public float pX;

		public float pY;

		public float pScaleX;

		public float pScaleY;

		public float ease;

		/**
		 * True only when the blank attribute parses to true.
		 */
		public boolean bBlank;

	}

	public static class MotionInfo implements java.io.Serializable {

		private static final long serialVersionUID = 3525297823419165355L;

		public String fileFullPath;

		/**
		 * Frames in document order; parseKeyFrameInfo relies on the last entry being the previous
		 * frame.
		 */
		public ArrayList<KeyFrameInfo> keyFrameCache = new ArrayList<KeyFrameInfo>();

		public String elementType;

		public int frameRate;

		public int duration;

		/**
		 * The base transform read from the Source element, kept separate from the per-frame
		 * values.
		 */
		public float pX;

		public float pY;

		public float pScaleX;

		public float pScaleY;

		public float pRotation;

		/**
		 * Read from the geom:Rectangle inside dimensions.
		 */
		public float top;

		public float left;

		public float width;

		public float height;

		/**
		 * Read from the geom:Point inside transformationPoint.
		 */
		public float geomPointX;

		public float geomPointY;

	}

}
