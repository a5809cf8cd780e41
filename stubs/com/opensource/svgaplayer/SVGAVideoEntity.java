// Stand-in for the SVGA player's SVGAVideoEntity: a parsed animation. The stand-in keeps only where
// it came from and its size; it is shown as a placeholder.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;
    private final int byteCount;

    SVGAVideoEntity(String source, int byteCount) {
        this.source = source;
        this.byteCount = byteCount;
    }

    public String getSource() {
        return source;
    }

    public int getByteCount() {
        return byteCount;
    }
}
