// Stand-in for the Zendesk Chat SDK's pre-chat form field status (zendesk.chat), which no
// registry serves here.
package zendesk.chat;

public enum PreChatFormFieldStatus {
    REQUIRED,
    OPTIONAL,
    HIDDEN
}
