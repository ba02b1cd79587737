// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), which no
// registry serves here. Holds the data map of one push message.
package com.google.firebase.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {

    private final Map<String, String> data;
    private final String from;
    private final String messageId;

    public RemoteMessage(String from, String messageId, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.data = data == null ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public static class Builder {
        private final String to;
        private String messageId;
        private final Map<String, String> data = new LinkedHashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String id) {
            messageId = id;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /**
         * The builder's recipient becomes the message's from value here, so getFrom returns the
         * address passed to the Builder, whereas in Firebase that address is the message's to and
         * getFrom names the sender.
         */
        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, data);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeInt(data.size());
        for (Map.Entry<String, String> e : data.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            String from = in.readString();
            String id = in.readString();
            int n = in.readInt();
            Map<String, String> data = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                data.put(in.readString(), in.readString());
            }
            return new RemoteMessage(from, id, data);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
