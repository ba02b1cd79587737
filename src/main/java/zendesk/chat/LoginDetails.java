package zendesk.chat;

import androidx.annotation.h0;
import androidx.annotation.i0;

abstract class LoginDetails {

    @h0
    static LoginDetails forVisitor(@h0 String name, @h0 String gid, @h0 String deviceGuid,
                                   @h0 String departmentName, @h0 String account,
                                   @i0 String visitorInfo, @h0 String authToken,
                                   @h0 String gcmId) {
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
