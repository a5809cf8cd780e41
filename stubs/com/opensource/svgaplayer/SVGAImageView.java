package com.opensource.svgaplayer;

public class SVGAImageView {
}
