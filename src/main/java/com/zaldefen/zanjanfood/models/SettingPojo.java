/*
 * Maps an app settings response: a status code plus a data object holding the app version, the
 * update URL, a tax value, lists of menus and tags, and a time number. Menu pairs a string type id
 * with a type name, and Tag pairs an integer tag id with a tag name. Data, Menu and Tag are inner
 * classes, not static ones, so each instance is tied to an enclosing instance. Code outside the
 * response mapping must create them through that enclosing instance, as in outer.new Data().
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingPojo {

    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * The type is written with its fully qualified name, but it is the same nested Data type that
     * the getter and setter use.
     */
    @SerializedName("data")
    @Expose
    private com.zaldefen.zanjanfood.models.SettingPojo.Data data;

    public Data getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class Data {

        @SerializedName("setup_app_version")
        @Expose
        private String setupAppVersion;
        @SerializedName("setup_app_update_url")
        @Expose
        private String setupAppUpdateUrl;
        /**
         * Tax is kept as a string, and nothing here converts it to a number.
         */
        @SerializedName("setup_tax")
        @Expose
        private String setupTax;
        /**
         * Both lists start null and stay null when the response lacks them, so callers must check
         * them before iterating.
         */
        @SerializedName("menus")
        @Expose
        private List<Menu> menus = null;
        @SerializedName("tags")
        @Expose
        private List<Tag> tags = null;
        /**
         * Kept as an Integer, so it is null rather than 0 when the JSON omits it.
         */
        @SerializedName("time")
        @Expose
        private Integer time;

        public List<Menu> getMenus() {
            return menus;
        }

        public String getSetupAppUpdateUrl() {
            return setupAppUpdateUrl;
        }

        public String getSetupAppVersion() {
            return setupAppVersion;
        }

        public String getSetupTax() {
            return setupTax;
        }

        public List<Tag> getTags() {
            return tags;
        }

        public Integer getTime() {
            return time;
        }

        public void setMenus(List<Menu> menus) {
            this.menus = menus;
        }

        public void setSetupAppUpdateUrl(String setupAppUpdateUrl) {
            this.setupAppUpdateUrl = setupAppUpdateUrl;
        }

        public void setSetupAppVersion(String setupAppVersion) {
            this.setupAppVersion = setupAppVersion;
        }

        public void setSetupTax(String setupTax) {
            this.setupTax = setupTax;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

        public class Menu {

            @SerializedName("type_id")
            @Expose
            private String typeId;
            @SerializedName("type_name")
            @Expose
            private String typeName;

            public String getTypeId() {
                return typeId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }
        }

        public class Tag {

            /**
             * tagId is an Integer while Menu keeps typeId as a string, so ids from the two lists
             * can be compared only after conversion.
             */
            @SerializedName("tag_id")
            @Expose
            private Integer tagId;
            @SerializedName("tag_name")
            @Expose
            private String tagName;

            public Integer getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagId(Integer tagId) {
                this.tagId = tagId;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }

    }
}
