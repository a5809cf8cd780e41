package com.kymjs.frame.presenter;

public class ActivityPresenter<T> {
}
