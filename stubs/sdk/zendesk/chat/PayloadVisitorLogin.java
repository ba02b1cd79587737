// Stand-in for the Zendesk Chat SDK's visitor-login payload (zendesk.chat), which no registry
// serves here; the vendor file LoginDetails beside it builds one. Holds the given fields.
package zendesk.chat;

class PayloadVisitorLogin extends LoginDetails {

    final String name;
    final String gid;
    final String deviceGuid;
    final String departmentName;
    final String account;
    final String visitorInfo;
    final String authToken;
    final String gcmId;

    PayloadVisitorLogin(String name, String gid, String deviceGuid, String departmentName,
            String account, String visitorInfo, String authToken, String gcmId) {
        this.name = name;
        this.gid = gid;
        this.deviceGuid = deviceGuid;
        this.departmentName = departmentName;
        this.account = account;
        this.visitorInfo = visitorInfo;
        this.authToken = authToken;
        this.gcmId = gcmId;
    }
}
