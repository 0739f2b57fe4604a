/*
 * Plain holder for one AR picture that ships with the app: small and big image file names, group
 * number, material number, AR number and a paid flag. It stores values through getters and setters
 * with no checks, so until set the ints read 0, the flag reads false and the paths are null.
 */
package com.renvozo.template.bean;

/**
 * App内AR图片数据
 *
 */

public class ArMaterialInAppEntity extends BaseBean {

    /**
     * 小图文件名
     */
    private String smallImgPath;
    /**
     * 大图文件名
     */
    private String bigImgPath;
    /**
     * 分组编号
     */
    private int groupNumber;
    /**
     * 素材id
     */
    private int number;
    /**
     * 是否是付费图片
     */
    private boolean isPaid;
    /**
     * 素材的ar id
     */
    private int arNumber;

    public int getArNumber() {
        return arNumber;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public int getNumber() {
        return number;
    }

    public String getSmallImgPath() {
        return smallImgPath;
    }

    /**
     * Named isPaid rather than getIsPaid, so JavaBean-style tools see a boolean property called
     * paid.
     */
    public boolean isPaid() {
        return isPaid;
    }

    public void setArNumber(int arNumber) {
        this.arNumber = arNumber;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public void setSmallImgPath(String smallImgPath) {
        this.smallImgPath = smallImgPath;
    }
}
