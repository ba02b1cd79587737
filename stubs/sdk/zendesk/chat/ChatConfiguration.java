// Stand-in for the Zendesk Chat SDK's chat configuration (zendesk.chat.ChatConfiguration), which
// no registry serves here: the pre-chat form settings the app builds.
package zendesk.chat;

import java.util.Collections;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.configurations.Configuration2;

public class ChatConfiguration implements Configuration {

    public final boolean preChatFormEnabled;
    public final PreChatFormFieldStatus departmentFieldStatus;
    public final PreChatFormFieldStatus nameFieldStatus;
    public final PreChatFormFieldStatus emailFieldStatus;
    public final PreChatFormFieldStatus phoneFieldStatus;

    private ChatConfiguration(Builder b) {
        preChatFormEnabled = b.preChatFormEnabled;
        departmentFieldStatus = b.departmentFieldStatus;
        nameFieldStatus = b.nameFieldStatus;
        emailFieldStatus = b.emailFieldStatus;
        phoneFieldStatus = b.phoneFieldStatus;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Configuration2> getConfigurations() {
        return Collections.<Configuration2>singletonList(this);
    }

    /**
     * Offers only the pre-chat form settings, whereas Zendesk Chat's builder also has options such
     * as the agent availability check, the chat transcript and the offline form.
     */
    public static class Builder {
        private boolean preChatFormEnabled = true;
        private PreChatFormFieldStatus departmentFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus nameFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus emailFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus phoneFieldStatus = PreChatFormFieldStatus.OPTIONAL;

        public Builder withPreChatFormEnabled(boolean enabled) {
            preChatFormEnabled = enabled;
            return this;
        }

        public Builder withDepartmentFieldStatus(PreChatFormFieldStatus status) {
            departmentFieldStatus = status;
            return this;
        }

        public Builder withNameFieldStatus(PreChatFormFieldStatus status) {
            nameFieldStatus = status;
            return this;
        }

        public Builder withEmailFieldStatus(PreChatFormFieldStatus status) {
            emailFieldStatus = status;
            return this;
        }

        public Builder withPhoneFieldStatus(PreChatFormFieldStatus status) {
            phoneFieldStatus = status;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
