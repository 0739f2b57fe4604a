/*
 * Holds a set of boolean state flags and a text label for an image and lets them cross Android
 * process or component boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.elrovio.puzzle.patchedworld.imageware.image_process;

import android.os.Parcel;
import android.os.Parcelable;

class ImageStateFlags implements Parcelable
{
    /** 是否被选择。 */
    public boolean selected = false;
    /** 数据是否已改变。 */
    public boolean dirty = false;
    /** 是否可见。 */
    public boolean visible = true;
    /** 是否锁住。 */
    public boolean locked = false;
    /** 是否可用。 */
    public boolean enabled = true;
    /** 标签。 */
    public String label = "";

    /** 是否已变化。 */
    public boolean changed = false;
    /** 是否已保存。 */
    public boolean saved = false;

    public ImageStateFlags()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each flag goes out as a single byte, 1 for true and 0 for false, and is read back as
        // true for any nonzero byte; label sits between enabled and changed.
        dest.writeByte((byte)(this.selected ? 1 : 0));
        dest.writeByte((byte)(this.dirty ? 1 : 0));
        dest.writeByte((byte)(this.visible ? 1 : 0));
        dest.writeByte((byte)(this.locked ? 1 : 0));
        dest.writeByte((byte)(this.enabled ? 1 : 0));
        dest.writeString(this.label);
        dest.writeByte((byte)(this.changed ? 1 : 0));
        dest.writeByte((byte)(this.saved ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so adding or reordering a field
     * means changing both methods together; label comes back null if null was written.
     */
    protected ImageStateFlags(Parcel in)
    {
        this.selected = in.readByte() != 0;
        this.dirty = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
        this.changed = in.readByte() != 0;
        this.saved = in.readByte() != 0;
    }

    public static final Creator<ImageStateFlags> CREATOR = new Creator<ImageStateFlags>()
    {
        @Override
        public ImageStateFlags createFromParcel(Parcel source)
        {
            return new ImageStateFlags(source);
        }

        @Override
        public ImageStateFlags[] newArray(int size)
        {
            return new ImageStateFlags[size];
        }
    };
}
