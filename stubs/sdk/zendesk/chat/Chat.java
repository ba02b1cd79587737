// Stand-in for the Zendesk Chat SDK (zendesk.chat.Chat), which no registry serves here. Records
// the account, department and visitor tags it is given; connects nowhere.
package zendesk.chat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public enum Chat {
    INSTANCE;

    /** Answer of a chat call; the stand-in never calls it back. */
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(String error);
    }

    public static class ChatProvider {
        private String department;

        /**
         * Only stores the name and never invokes the callback, whereas Zendesk Chat sends the
         * department to its service and reports the outcome through the callback.
         */
        public synchronized void setDepartment(String name, Callback<Void> callback) {
            department = name;
        }

        public synchronized String getDepartment() {
            return department;
        }
    }

    public static class ProfileProvider {
        private final List<String> visitorTags = new ArrayList<>();

        public synchronized void addVisitorTags(List<String> tags, Callback<Void> callback) {
            for (String tag : tags) {
                if (!visitorTags.contains(tag)) {
                    visitorTags.add(tag);
                }
            }
        }

        public synchronized List<String> getVisitorTags() {
            return new ArrayList<>(visitorTags);
        }
    }

    public static class Providers {
        private final ChatProvider chatProvider = new ChatProvider();
        private final ProfileProvider profileProvider = new ProfileProvider();

        public ChatProvider chatProvider() {
            return chatProvider;
        }

        public ProfileProvider profileProvider() {
            return profileProvider;
        }
    }

    private final Providers providers = new Providers();
    private String accountKey;
    private String appId;

    public synchronized void init(Context context, String account, String applicationId) {
        accountKey = account;
        appId = applicationId;
    }

    public Providers providers() {
        return providers;
    }

    public synchronized String getAccountKey() {
        return accountKey;
    }

    public synchronized String getAppId() {
        return appId;
    }
}
