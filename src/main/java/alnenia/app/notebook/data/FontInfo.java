/*
 * Mutable holder for the four text style values (size, colour, line spacing and margin) that are
 * read from the style preferences and written back to them as a group.
 */
package alnenia.app.notebook.data;

/**
 * 字体风格信息
 */
public class FontInfo {
	protected int fontSize;
	protected int fontColor;
	protected int fontLineSpace;
	protected int fontMarginSpace;
	
	public FontInfo(int fontSize, int fontColor, int fontLineSpace, int fontMarginSpace) {
		this.fontSize = fontSize;
		this.fontColor = fontColor;
		this.fontLineSpace = fontLineSpace;
		this.fontMarginSpace = fontMarginSpace;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Steps by one with no bounds, so repeated decreases can bring the size to zero or below.
	 */
	public void increaseFontSize() {
		fontSize += 1;
	}

	public void decreaseFontSize() {
		fontSize -= 1;
	}
	
	public int getFontSize() {
		return fontSize;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontLineSpace(int fontLineSpace) {
		this.fontLineSpace = fontLineSpace;
	}

	public int getFontLineSpace() {
		return fontLineSpace;
	}

	public void setFontMarginSpace(int fontMarginSpace) {
		this.fontMarginSpace = fontMarginSpace;
	}

	public int getFontMarginSpace() {
		return fontMarginSpace;
	}
}
