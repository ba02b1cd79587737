/*
 * Read-only holder of one promotion's display text. It keeps a title, subtitle, description and
 * call to action for each of four audiences: existing user, existing user with a new promo, new
 * user, and not logged in. It also keeps fine print, an image and a name shared by all audiences.
 * Nothing in the class assigns a field, so every getter returns null unless the fields are filled
 * from outside the class.
 */
package com.branetec.mobile.component.promomanager;

public class PromoTemplate {
    /**
     * Audience-specific text uses one field-name suffix per audience: _existingUser,
     * _existingUserNewPromo, _newUser and _notLoggedIn. The class holds no selection logic, so a
     * caller must pick the getter that matches the viewer's state.
     */
    private String callToAction_existingUser;
    private String callToAction_existingUserNewPromo;
    private String callToAction_newUser;
    private String callToAction_notLoggedIn;
    private String description_existingUser;
    private String description_existingUserNewPromo;
    private String description_newUser;
    private String description_notLoggedIn;
    /**
     * Fine print, image and name have one value for all audiences, and the image is held as a
     * plain String.
     */
    private String finePrint;
    private String image;
    private String name;
    private String subtitle_existingUser;
    private String subtitle_existingUserNewPromo;
    private String subtitle_newUser;
    private String subtitle_notLoggedIn;
    private String title_existingUser;
    private String title_existingUserNewPromo;
    private String title_newUser;
    private String title_notLoggedIn;

    public String getCallToAction_existingUser() {
        return this.callToAction_existingUser;
    }

    public String getCallToAction_existingUserNewPromo() {
        return this.callToAction_existingUserNewPromo;
    }

    public String getCallToAction_newUser() {
        return this.callToAction_newUser;
    }

    public String getCallToAction_notLoggedIn() {
        return this.callToAction_notLoggedIn;
    }

    public String getDescription_existingUser() {
        return this.description_existingUser;
    }

    public String getDescription_existingUserNewPromo() {
        return this.description_existingUserNewPromo;
    }

    public String getDescription_newUser() {
        return this.description_newUser;
    }

    public String getDescription_notLoggedIn() {
        return this.description_notLoggedIn;
    }

    public String getFinePrint() {
        return this.finePrint;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }

    public String getSubtitle_existingUser() {
        return this.subtitle_existingUser;
    }

    public String getSubtitle_existingUserNewPromo() {
        return this.subtitle_existingUserNewPromo;
    }

    public String getSubtitle_newUser() {
        return this.subtitle_newUser;
    }

    public String getSubtitle_notLoggedIn() {
        return this.subtitle_notLoggedIn;
    }

    public String getTitle_existingUser() {
        return this.title_existingUser;
    }

    public String getTitle_existingUserNewPromo() {
        return this.title_existingUserNewPromo;
    }

    public String getTitle_newUser() {
        return this.title_newUser;
    }

    public String getTitle_notLoggedIn() {
        return this.title_notLoggedIn;
    }
}
