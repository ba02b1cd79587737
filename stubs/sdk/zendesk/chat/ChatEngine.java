// Stand-in for the Zendesk Chat SDK's messaging engine (zendesk.chat.ChatEngine), which no
// registry serves here. engine() gives the chat engine the messaging screen is opened with.
package zendesk.chat;

import zendesk.classic.messaging.Engine;

public class ChatEngine implements Engine {

    public static Engine engine() {
        return new ChatEngine();
    }

    @Override
    public String getId() {
        return "chat";
    }
}
