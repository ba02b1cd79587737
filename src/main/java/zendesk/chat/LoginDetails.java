/*
 * Builds the login payload for a chat visitor through one static factory that passes its
 * arguments, in order, to a PayloadVisitorLogin and returns it as a LoginDetails.
 */
package zendesk.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class LoginDetails {

    @NonNull
    static LoginDetails forVisitor(@NonNull String name, @NonNull String gid, @NonNull String deviceGuid,
                                   @NonNull String departmentName, @NonNull String account,
                                   @Nullable String visitorInfo, @NonNull String authToken,
                                   @NonNull String gcmId) {
        // Only visitorInfo may be null; the argument order must match the PayloadVisitorLogin
        // constructor.
        return new PayloadVisitorLogin(
                name,
                gid,
                deviceGuid,
                departmentName,
                account,
                visitorInfo,
                authToken,
                gcmId
        );
    }

}
