/*
 * Groups a list of ImageLoader items through a nested builder: the builder holds the list, and
 * build() wraps that same builder in a MessageGroup, which exposes it as a public field.
 */
package com.solrarix.client.ui.keyboard;

import java.util.ArrayList;

public class MessageGroup {

    public Builder builder;

    public MessageGroup(Builder builder){
        this.builder = builder;
    }
    public static class Builder{
        ArrayList<ImageLoader> items = new ArrayList<>();

        public ArrayList<ImageLoader> getItems() {
            return items;
        }

        /**
         * Stores the caller's list itself, so later changes to it show through; returns this for
         * chaining.
         */
        public Builder setItems(ArrayList<ImageLoader> items) {
            this.items = items;
            return this;
        }
        public MessageGroup build(){
            return new MessageGroup(this);
        }
    }
}
