package com.opensource.svgaplayer;

public class SVGADrawable {
}
