/*
 * Carries a follow-up list response through Android Parcels as a tree of Parcelable classes.
 * FollowListBean holds code, msg and a FollowListDetail, which holds two int flags and a list of
 * FollowList entries. Each entry nests likes, replies, pictures, a contact and tag data. Every
 * class writes its fields in writeToParcel and reads them back in its Parcel constructor in the
 * same order, handing nested objects to their own writeToParcel and CREATOR. A field added on one
 * side must be added on the other at the same position, or every later value is read from the
 * wrong place.
 */
package com.fentevik.internet_of_things.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FollowListBean implements Parcelable {
    /**
     * Written and read first, so it must stay first on both sides of the parcel.
     */
    public int code;
    public String msg;
    public FollowListDetail data;

    /**
     * Reads code, msg and data in the order writeToParcel wrote them. readParcelable is given
     * FollowListDetail's class loader so it can load the class whose name writeParcelable stored,
     * and it returns null when null was written.
     */
    protected FollowListBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        data = in.readParcelable(FollowListDetail.class.getClassLoader());
    }

    /**
     * The framework looks up this public static final field named CREATOR to rebuild instances and
     * arrays from a parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<FollowListBean> CREATOR = new Creator<FollowListBean>() {
        @Override
        public FollowListBean createFromParcel(Parcel in) {
            return new FollowListBean(in);
        }

        @Override
        public FollowListBean[] newArray(int size) {
            return new FollowListBean[size];
        }
    };

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one is needed to build an empty instance with code 0 and msg and data null.
     */
    public FollowListBean() {

    }

    public static class FollowListDetail implements Parcelable {
        /**
         * Both flags are plain ints, written before list and read back before it.
         */
        public int isShowPublishButton;
        public int isShowGenerateOrder;
        public List<FollowList> list;

        public FollowListDetail() {

        }

        /**
         * Reads the two flags and then the list. createTypedArrayList builds each element with
         * FollowList.CREATOR, returns null when writeTypedList was passed null, and returns an
         * empty list for an empty one.
         */
        protected FollowListDetail(Parcel in) {
            isShowPublishButton = in.readInt();
            isShowGenerateOrder = in.readInt();
            list = in.createTypedArrayList(FollowList.CREATOR);
        }

        public static final Creator<FollowListDetail> CREATOR = new Creator<FollowListDetail>() {
            @Override
            public FollowListDetail createFromParcel(Parcel in) {
                return new FollowListDetail(in);
            }

            @Override
            public FollowListDetail[] newArray(int size) {
                return new FollowListDetail[size];
            }
        };

        public static class FollowList implements Parcelable {
            public int id;
            public String title;
            public String remark;
            public String actTime;
            public String staff;
            public int isHadLike;
            //标签
            public ExtraList extra;
            //评论
            public String ext_remark;
            //能否修改评论
            public int can_edit_ext;
            //点赞列表
            public List<LikeList> likeList;
            //回复列表
            public List<ReplyList> replyList;
            public ArrayList<FollowPic> pic;
            public Follower contacts;

            public FollowList() {

            }

            /**
             * Reads in parcel order, which differs from declaration order: remark comes before
             * title and contacts before extra. Only agreement with writeToParcel matters.
             */
            protected FollowList(Parcel in) {
                id = in.readInt();
                remark = in.readString();
                title = in.readString();
                actTime = in.readString();
                staff = in.readString();
                isHadLike = in.readInt();
                // Each typed list is rebuilt with its element class's CREATOR, matching the
                // writeTypedList calls in writeToParcel, so the three lists must keep the order
                // likeList, replyList, pic.
                likeList = in.createTypedArrayList(LikeList.CREATOR);
                replyList = in.createTypedArrayList(ReplyList.CREATOR);
                pic = in.createTypedArrayList(FollowPic.CREATOR);
                // contacts and extra are stored with writeParcelable, which records the class
                // name, so each read needs the matching class loader; a null object written comes
                // back as null.
                contacts = in.readParcelable(Follower.class.getClassLoader());
                extra = in.readParcelable(ExtraList.class.getClassLoader());
                // ext_remark and can_edit_ext are the last values in the parcel, so new fields can
                // be appended after them on both sides without shifting the rest.
                ext_remark = in.readString();
                can_edit_ext = in.readInt();
            }

            public static final Creator<FollowList> CREATOR = new Creator<FollowList>() {
                @Override
                public FollowList createFromParcel(Parcel in) {
                    return new FollowList(in);
                }

                @Override
                public FollowList[] newArray(int size) {
                    return new FollowList[size];
                }
            };

            /**
             * No file descriptors are written into the parcel, so 0 is returned; every class in
             * this tree does the same.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes fields in exactly the sequence the Parcel constructor reads them and passes
             * flags on to the nested writeParcelable calls.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(remark);
                dest.writeString(title);
                dest.writeString(actTime);
                dest.writeString(staff);
                dest.writeInt(isHadLike);
                // writeTypedList calls each element's own writeToParcel, so the element classes
                // below must keep their own write and read orders in step.
                dest.writeTypedList(likeList);
                dest.writeTypedList(replyList);
                dest.writeTypedList(pic);
                dest.writeParcelable(contacts, flags);
                dest.writeParcelable(extra, flags);
                dest.writeString(ext_remark);
                dest.writeInt(can_edit_ext);
            }

            //联系人
            public static class Follower implements Parcelable {
                /**
                 * Contact of an entry, parceled as id then name.
                 */
                public int id;
                public String name;

                public Follower() {

                }

                /**
                 * Reads id then name, the order writeToParcel writes.
                 */
                protected Follower(Parcel in) {
                    id = in.readInt();
                    name = in.readString();
                }

                public static final Creator<Follower> CREATOR = new Creator<Follower>() {
                    @Override
                    public Follower createFromParcel(Parcel in) {
                        return new Follower(in);
                    }

                    @Override
                    public Follower[] newArray(int size) {
                        return new Follower[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeString(name);
                }
            }

            //图片信息
            public static class FollowPic implements Parcelable {
                /**
                 * Picture of an entry; thumbUrl, url and key are parceled in this declaration
                 * order.
                 */
                public String thumbUrl;
                public String url;
                public String key;

                public FollowPic() {

                }

                protected FollowPic(Parcel in) {
                    thumbUrl = in.readString();
                    url = in.readString();
                    key = in.readString();
                }

                public static final Creator<FollowPic> CREATOR = new Creator<FollowPic>() {
                    @Override
                    public FollowPic createFromParcel(Parcel in) {
                        return new FollowPic(in);
                    }

                    @Override
                    public FollowPic[] newArray(int size) {
                        return new FollowPic[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(thumbUrl);
                    dest.writeString(url);
                    dest.writeString(key);
                }
            }

            //点赞人信息
            public static class LikeList implements Parcelable {
                /**
                 * One liker of an entry, parceled as publisherID then publisher.
                 */
                public int publisherID;
                public String publisher;

                public LikeList() {

                }

                protected LikeList(Parcel in) {
                    publisherID = in.readInt();
                    publisher = in.readString();
                }

                public static final Creator<LikeList> CREATOR = new Creator<LikeList>() {
                    @Override
                    public LikeList createFromParcel(Parcel in) {
                        return new LikeList(in);
                    }

                    @Override
                    public LikeList[] newArray(int size) {
                        return new LikeList[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(publisherID);
                    dest.writeString(publisher);
                }
            }

            //回复信息
            public static class ReplyList implements Parcelable {
                /**
                 * One reply of an entry; the three ints are parceled before the three strings, in
                 * declaration order.
                 */
                public int id;
                public int publisherID;
                public int isOwner;
                public String publisher;
                public String replyToName;
                public String content;

                public ReplyList() {

                }

                /**
                 * Must mirror writeToParcel exactly. Swapping two int reads, for example id and
                 * isOwner, would silently exchange their values, because both are ints and no
                 * error is raised.
                 */
                protected ReplyList(Parcel in) {
                    id = in.readInt();
                    publisherID = in.readInt();
                    isOwner = in.readInt();
                    publisher = in.readString();
                    replyToName = in.readString();
                    content = in.readString();
                }

                public static final Creator<ReplyList> CREATOR = new Creator<ReplyList>() {
                    @Override
                    public ReplyList createFromParcel(Parcel in) {
                        return new ReplyList(in);
                    }

                    @Override
                    public ReplyList[] newArray(int size) {
                        return new ReplyList[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeInt(publisherID);
                    dest.writeInt(isOwner);
                    dest.writeString(publisher);
                    dest.writeString(replyToName);
                    dest.writeString(content);
                }
            }

            //标签信息
            public static class ExtraList implements Parcelable {
                /**
                 * Tag data of an entry, parceled as type, related_id, tag, img.
                 */
                public int type;
                public String related_id;
                public ArrayList<String> tag;
                public String img;

                public ExtraList() {

                }

                protected ExtraList(Parcel in) {
                    type = in.readInt();
                    related_id = in.readString();
                    // createStringArrayList mirrors writeStringList, so a null tag list that was
                    // written comes back as null.
                    tag = in.createStringArrayList();
                    img = in.readString();
                }

                public static final Creator<ExtraList> CREATOR = new Creator<ExtraList>() {
                    @Override
                    public ExtraList createFromParcel(Parcel in) {
                        return new ExtraList(in);
                    }

                    @Override
                    public ExtraList[] newArray(int size) {
                        return new ExtraList[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(type);
                    dest.writeString(related_id);
                    dest.writeStringList(tag);
                    dest.writeString(img);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the two flags and then the list, each FollowList through its own writeToParcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isShowPublishButton);
            dest.writeInt(isShowGenerateOrder);
            dest.writeTypedList(list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // Stores data with its class name so the Parcel constructor can read it with
        // readParcelable; null data is written as null and read back as null.
        dest.writeParcelable(data, flags);
    }
}
