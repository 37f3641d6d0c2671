/*
 * Defines a Wire protocol-buffer message holding two strings under tags 1 and 2. It is made either
 * through the nested Builder's chaining setters and build(), or directly with the public
 * constructor.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class V2Urls extends Message {

    /**
     * Empty-string defaults that neither constructor applies, so an unset field stays null.
     */
    public static final String DEFAULT_ASSETROOT = "";
    public static final String DEFAULT_FEEDS = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String AssetRoot;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String Feeds;

    private V2Urls(Builder builder) {
        this(builder.AssetRoot, builder.Feeds);
        setBuilder(builder);
    }

    public V2Urls(String AssetRoot, String Feeds) {
        this.AssetRoot = AssetRoot;
        this.Feeds = Feeds;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof V2Urls)) {
            return false;
        } else {
            V2Urls o = (V2Urls)obj;
            return this.equals(this.AssetRoot, o.AssetRoot) && this.equals(this.Feeds, o.Feeds);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached after the first computation. With both strings null the result is
        // 0*37+0 = 0, which reads as "not computed", so that case is recalculated on every call.
        int result = this.hashCode;
        if(result == 0) {
            result = this.AssetRoot != null?this.AssetRoot.hashCode():0;
            result = result * 37 + (this.Feeds != null?this.Feeds.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<V2Urls> {

        public String AssetRoot;
        public String Feeds;

        public Builder() {
        }

        /**
         * A null message leaves both fields null. Otherwise super(message) runs first and both
         * strings are then taken over as they are.
         */
        public Builder(V2Urls message) {
            super(message);
            if(message != null) {
                this.AssetRoot = message.AssetRoot;
                this.Feeds = message.Feeds;
            }

        }

        public V2Urls.Builder AssetRoot(String AssetRoot) {
            this.AssetRoot = AssetRoot;
            return this;
        }

        public V2Urls.Builder Feeds(String Feeds) {
            this.Feeds = Feeds;
            return this;
        }

        public V2Urls build() {
            return new V2Urls(this);
        }
    }
}
