/*
 * Plain Java-serializable bean holding a uid's counters, a countdown, total points, a pokerList
 * string, two flags and a nested PropersBean. Nothing is computed except in isReady; every other
 * method reads or writes one field. On a fresh object the numbers are 0, the booleans false and
 * the references null.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class UserStateInfo implements Serializable {
    private int changeTimes;
    private int coinsNeed2ChangePoker;

    private int countDown;
    private int pointAll;
    private String pokerList;
    private PropersBean propers;
    private int state;
    private int uid;
    private boolean isAddPoker;
    private boolean isChangePoker;


    public int getChangeTimes() {
        return changeTimes;
    }

    public int getCoinsNeed2ChangePoker() {
        return coinsNeed2ChangePoker;
    }

    public int getCountDown() {
        return countDown;
    }
    public int getPointAll() {
        return pointAll;
    }

    public String getPokerList() {
        return pokerList;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public int getState() {
        return state;
    }

    public int getUid() {
        return uid;
    }

    public boolean isAddPoker() {
        return isAddPoker;
    }

    public boolean isChangePoker() {
        return isChangePoker;
    }

    /**
     * Returns true only when state is exactly 8. Any other value, such as 0 from a fresh object or
     * 7, gives false.
     */
    public boolean isReady(){
        return state== 8;
    }

    public void setAddPoker(boolean addPoker) {
        isAddPoker = addPoker;
    }

    public void setChangePoker(boolean changePoker) {
        isChangePoker = changePoker;
    }

    public void setChangeTimes(int changeTimes) {
        this.changeTimes = changeTimes;
    }

    public void setCoinsNeed2ChangePoker(int coinsNeed2ChangePoker) {
        this.coinsNeed2ChangePoker = coinsNeed2ChangePoker;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setPointAll(int pointAll) {
        this.pointAll = pointAll;
    }

    public void setPokerList(String pokerList) {
        this.pokerList = pokerList;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    /**
     * It implements Serializable because it is a field of the outer bean. Otherwise, serializing a
     * UserStateInfo with a non-null propers would fail with NotSerializableException. Being
     * static, it holds no reference to an outer instance.
     */
    public static  class PropersBean implements Serializable{

        private String add;

        public String getAdd() {
            return add;
        }

        public void setAdd(String add) {
            this.add = add;
        }
    }
}
