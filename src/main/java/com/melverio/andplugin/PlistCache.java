/*
 * Parses property-list XML that describes a packed image: its total size and named rectangles
 * inside it, with one ImageInfo cached per plist name. initPlistInfos opens the document and takes
 * the first two dict children of the root's first dict. The first gives the total size and the
 * second the items, and values are read by fixed child positions, so keys must appear in the
 * expected order. PlistItemInfo holds one rectangle, with helpers for centering offsets and an
 * ordering by row and then column.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class PlistCache {

	public static PlistCache INSTANCE = new PlistCache();

	/**
	 * Keyed by plist file name only.
	 */
	private HashMap<String, ImageInfo> _imageInfoCache = new HashMap<String, ImageInfo>();

	private PlistCache() {

	}

	/**
	 * Direct element children only, in document order; a null name matches every element child.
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
	 * Reads alternating key/value children. If the first key is width, the values sit at positions
	 * 1 and 3; any other first key is treated as height, and the two are swapped. Any other layout
	 * assigns the wrong values or throws.
	 */
	private ImageInfo getImageInfo(Element element) {
		ImageInfo imageInfo = new ImageInfo();
		ArrayList<Element> children = findElement(element, null);
		String width;
		String height;
		if (getTextData(children.get(0)).equals("width")) {
			width = getTextData(children.get(1));
			height = getTextData(children.get(3));
		} else {
			width = getTextData(children.get(3));
			height = getTextData(children.get(1));
		}

		imageInfo.totalWidth = Integer.parseInt(width);
		imageInfo.totalHeight = Integer.parseInt(height);
		return imageInfo;
	}

	/**
	 * Concatenates the trimmed text of each direct Text child; text inside nested elements is
	 * ignored, and an element with no text gives "".
	 */
	private String getTextData(Element element) {
		NodeList nodes = element.getChildNodes();
		String data = "";
		for (int i = 0, size = nodes.getLength(); i < size; i++) {
			Node node = nodes.item(i);
			if (node instanceof Text) {
				data += ((Text) node).getData().trim();
			}
		}

		return data;
	}

	private ImageInfo parseConf(AssetManager assetMgr, String fileName,
			String fullPath) {
		Document doc;
		try {
			// fileName here is already the prefixed plist path; fullPath is only recorded on the
			// result. Any failure becomes an unchecked Error, so nothing is cached.
			doc = XMLUtil.openDocument(assetMgr, fileName);
			Element root = doc.getDocumentElement();
			List<Element> dicts = findElement(findElement(root, "dict").get(0),
					"dict");
			ImageInfo info = getImageInfo(dicts.get(0));
			info.fileFullPath = fullPath;
			parseItemInfo(dicts.get(1), info);
			return info;
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Children alternate between a key name and an item dict, so the loop steps by 2, and an odd
	 * count makes get(i + 1) throw. Each item dict holds its values at odd positions 1 to 15: x,
	 * y, width, height, offsetX, offsetY, originalWidth, originalHeight. When a name is
	 * duplicated, the last entry wins.
	 */
	private void parseItemInfo(Element element, ImageInfo imageInfo) {
		ArrayList<Element> dictChildren = findElement(element, null);
		int size = dictChildren.size();

		for (int i = 0; i < size; i = i + 2) {
			PlistItemInfo info = new PlistItemInfo();
			info.itemName = getTextData(dictChildren.get(i));

			Element itemDict = dictChildren.get(i + 1);
			ArrayList<Element> infoData = findElement(itemDict, null);
			info.x = Integer.parseInt(getTextData(infoData.get(1)));
			info.y = Integer.parseInt(getTextData(infoData.get(3)));
			info.width = Integer.parseInt(getTextData(infoData.get(5)));
			info.height = Integer.parseInt(getTextData(infoData.get(7)));
			info.offsetX = Float.parseFloat(getTextData(infoData.get(9)));
			info.offsetY = Float.parseFloat(getTextData(infoData.get(11)));

			info.originalWidth = Integer
					.parseInt(getTextData(infoData.get(13)));
			info.originalHeight = Integer.parseInt(getTextData(infoData
					.get(15)));

			imageInfo.itemCache.put(info.itemName, info);
		}

	}

	public ImageInfo initPlistInfos(AssetManager assetsMgr,
			String assetsPrefix, String imageFileName, String plistFileName) {
		ImageInfo info = _imageInfoCache.get(plistFileName);
		if (null == info) {
			// fileFullPath becomes prefix plus imageFileName, not the plist path. The cache is keyed
			// by plistFileName only.
			String fullPath = assetsPrefix + imageFileName;
			info = parseConf(assetsMgr, assetsPrefix + plistFileName, fullPath);
			_imageInfoCache.put(plistFileName, info);
		}
		return info;
	}

	public static class ImageInfo {

		public String fileFullPath;

		// 总底图宽高
		public int totalWidth;
		public int totalHeight;

		public HashMap<String, PlistItemInfo> itemCache = new HashMap<String, PlistCache.PlistItemInfo>();

	}

	public static class PlistItemInfo implements Comparable<PlistItemInfo>,
			Cloneable {

		public String itemName;

		// 定位底图的x,y
		public int x;
		public int y;

		// 在底图中范围矩形的宽高
		public int width;
		public int height;

		// 跟目标宽一样，就是用原图片对应的宽高
		public int originalWidth;
		public int originalHeight;

		// 带透明部分之后，图片形状的偏移量，在目标中定位的位置
		public float offsetX;
		public float offsetY;

		/**
		 * Adds half the trimmed width to offsetX: originalWidth 100, width 80 and offsetX 4 give 4
		 * + 10 = 14.
		 */
		public float xOffset() {
			float w = originalWidth - width;
			return offsetX + w / 2;
		}

		/**
		 * offsetY is negated: originalHeight 100, height 60 and offsetY 5 give -5 + 20 = 15.
		 */
		public float yOffset() {
			float h = originalHeight - height;
			return -offsetY + h / 2;
		}

		/**
		 * Shallow copy; the fields are primitives or a String, so the copy can be changed without
		 * touching the source item.
		 */
		@Override
		public PlistItemInfo clone() {
			PlistItemInfo o = null;
			try {
				o = (PlistItemInfo) super.clone();
			} catch (CloneNotSupportedException e) {
			}
			return o;
		}

		/**
		 * 首先是按照y值从小到大排序，对于y值相同的，按照x值从小到大排序
		 */
		@Override
		public int compareTo(PlistItemInfo another) {
			// A negative result means this item sorts first; rows by y, then columns by x within a
			// row.
			if (this.y == another.y)
				return this.x - another.x;
			else
				return this.y - another.y;
		}

	}
}
