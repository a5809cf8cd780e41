/*
 * Generic reply body: rows in ranklist, one separate entry in myself.
 */
package com.km.rank.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class RankRes<T> {

    @Keep
    public List<T> ranklist;
    @Keep
    public T myself;
}
