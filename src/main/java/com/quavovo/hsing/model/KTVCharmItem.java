/*
 * Plain serializable holder for three image URLs and a charm name.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class KTVCharmItem implements Serializable {
    public String firstImgUrl;
    public String secondImgUrl;
    public String thirdImgUrl;
    public String charmName;
}
