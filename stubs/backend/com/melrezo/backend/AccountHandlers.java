// Stand-in for the app's server: sign-up, login, account, settings and the device/log paths.
package com.melrezo.backend;

import com.melrezo.backend.Store.Member;
import com.melrezo.entity.AndroidPhoneForNotificationEntity;
import com.melrezo.entity.ChangePasswordEntity;
import com.melrezo.entity.ExceptionEntity;
import com.melrezo.entity.HomePageAdEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.LoginIssuesEntity;
import com.melrezo.entity.LoginServiceEntity;
import com.melrezo.entity.LogoutEntity;
import com.melrezo.entity.RetrieveUserSettingEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.SignUpStatusEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.TokenEntity;
import com.melrezo.entity.UpdateLocationParamEntity;
import com.melrezo.entity.VerificationCodeEntity;
import com.melrezo.json.UsernameCheckEntity;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Answers the app's account calls from in-memory state in Store: register binds one handler per
 * method and path, and each handler reads the request through c.body or c.arg and, on the secured
 * paths, acts on the caller c.me. Sign-up checks username, e-mail, password, gender, age and, for
 * signup3, the title, in that order, and reports only the first failure as code "99"; signup3
 * creates a member only when all of them pass. Login compares hashed passwords, issues two JWTs
 * and lists up to 20 other members, highest ids first. Mails are not sent but added to store.mails
 * and logged.
 */
class AccountHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A reply with status "success", or with status "error", the given errorCode and message. */
    static StatusEntity status(String errorCode, String errorMessage) {
        StatusEntity s = new StatusEntity();
        s.setStatus(errorCode == null ? "success" : "error");
        s.setErrorCode(errorCode);
        s.setErrorMessage(errorMessage);
        return s;
    }

    static void mail(Store store, Member to, String subject, String text) {
        store.mails.add(to.profile.getEmail() + "|" + subject + "|" + text);
        BackendServer.log("mail to " + to.profile.getEmail() + " (" + to.name() + "): " + subject + ": " + text);
    }

    static void register(BackendServer b) {
        Store store = b.store;
        b.route("GET", "rest/user/emailexist/", c -> store.byEmail(c.arg) != null);
        b.route("GET", "rest/user/userexist/", c -> store.byName(c.arg) != null);

        b.route("POST", "rest/mobilesignup/signup-validate", c -> signUpStatus(store, c.body(SignUpEntity.class), null));
        b.route("POST", "rest/mobilesignup/signup3", c -> {
            SignUpEntity e = c.body(SignUpEntity.class);
            SignUpStatusEntity s = signUpStatus(store, e, e.getTitle() == null || e.getTitle().trim().isEmpty()
                    ? "The profile title is required" : null);
            if (s.getErrorCode() == null) {
                s.setUserId(String.valueOf(store.create(e).id));
                BackendServer.log("signed up " + e.getUsername() + " as member " + s.getUserId());
            }
            return s;
        });

        b.route("POST", "rest/loginservice/login", c -> {
            LoginServiceEntity in = c.body(LoginServiceEntity.class);
            Member m = in.getUsername() == null ? null : store.byName(in.getUsername().trim());
            LoginEntity out = new LoginEntity();
            if (m == null || !m.profile.getPassword().equals(Store.hash(in.getPassword()))) {
                out.setErrorMessage("Invalid username or password");
                return out;
            }
            long now = System.currentTimeMillis() / 1000;
            out.setUsername(m.name());
            out.setUserId(String.valueOf(m.id));
            out.setJwt(b.jwt(Map.of("sub", m.name(), "uid", m.id, "iat", now, "logouts", m.logouts)));
            out.setToken(b.jwt(Map.of("uid", m.name(), "iat", now, "exp", now + 3600)));
            out.setProfileComplete(m.profile.getTitle() != null);
            out.setPortalAddList(store.others(m).sorted(Comparator.comparingLong((Member o) -> o.id).reversed()).limit(20)
                    .map(o -> {
                        HomePageAdEntity h = new HomePageAdEntity();
                        h.setUserId(o.id);
                        h.setUsername(o.name());
                        h.setAge(String.valueOf(Store.age(o)));
                        h.setCity(o.profile.getCity());
                        h.setState(o.profile.getState());
                        h.setCountry(o.profile.getCountry());
                        h.setS3(o.s3);
                        h.setFavorite(store.link(store.favourites, m.id, o.id) != null);
                        return h;
                    }).collect(Collectors.toList()));
            BackendServer.log("login " + m.name());
            return out;
        });

        b.route("POST", "rest/logoutservice/logout", c -> {
            LogoutEntity in = c.body(LogoutEntity.class);
            Member m = c.me != null ? c.me : in.getUserId() == null ? null : store.byId(in.getUserId());
            if (m != null) {
                m.devices.remove(in.getAndroidCode());
                m.logouts++;
            }
            return status(null, null);
        });

        b.route("POST", "rest/secured/user/changepassword", c -> {
            ChangePasswordEntity in = c.body(ChangePasswordEntity.class);
            if (!c.me.profile.getPassword().equals(Store.hash(in.getOldPassword()))) return status("99", "The old password is wrong");
            if (in.getNewPassword() == null || in.getNewPassword().length() < 6) return status("99", "The password needs six characters or more");
            if (!in.getNewPassword().equals(in.getConfirmPassword())) return status("99", "The passwords don't match");
            c.me.profile.setPassword(Store.hash(in.getNewPassword()));
            return status(null, null);
        });

        b.route("POST", "rest/secured/user/deleteaccount", c -> {
            store.delete(c.me);
            BackendServer.log("deleted member " + c.me.id + " " + c.me.name());
            return status(null, null);
        });

        b.route("POST", "rest/lostpasswordservice/sendresetpasswordemail", c -> {
            String email = c.body(LoginIssuesEntity.class).getEmailAddress();
            Member m = email == null ? null : store.byEmail(email.trim());
            if (m == null) return status("99", "No member has that e-mail address");
            String password = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
            m.profile.setPassword(Store.hash(password));
            mail(store, m, "Your new password", "Log in as " + m.name() + " with the password " + password);
            return status(null, null);
        });

        b.route("POST", "rest/loginfailservice/retrieveusername", c -> {
            String email = c.body(LoginIssuesEntity.class).getEmailAddress();
            Member m = email == null ? null : store.byEmail(email.trim());
            UsernameCheckEntity out = new UsernameCheckEntity();
            if (m == null) {
                out.setErrorCode("99");
                out.setErrorMessage("No member has that e-mail address");
                return out;
            }
            mail(store, m, "Your username", "Your username is " + m.name());
            out.setErrorCode("success");
            out.setUsername(m.name());
            return out;
        });

        b.route("GET", "rest/secured/ios/settings/retrieve", c -> settings(c.me));
        b.route("POST", "rest/secured/ios/settings/update", c -> {
            RetrieveUserSettingEntity in = c.body(RetrieveUserSettingEntity.class);
            if (in.getReceiveDailyMatches() != null) c.me.settings.setReceiveDailyMatches(in.getReceiveDailyMatches());
            if (in.getReceiveMailNotification() != null) c.me.settings.setReceiveMailNotification(in.getReceiveMailNotification());
            if (in.getReceiveWinkNotification() != null) c.me.settings.setReceiveWinkNotification(in.getReceiveWinkNotification());
            return settings(c.me);
        });

        b.route("POST", "rest/secured/fcm/logtoken", c -> {
            c.me.fcmToken = c.body(TokenEntity.class).getToken();
            BackendServer.log("FCM token of " + c.me.name() + ": " + c.me.fcmToken);
            return status(null, null);
        });
        b.route("POST", "rest/secured/notification/register", c -> {
            String code = c.body(AndroidPhoneForNotificationEntity.class).getRegistrationCode();
            if (code == null || code.trim().isEmpty()) return status("99", "No registration code");
            if (!c.me.devices.contains(code)) c.me.devices.add(code);
            BackendServer.log("device of " + c.me.name() + ": " + code);
            return status(null, null);
        });
        b.route("POST", "rest/secured/location/log", c -> {
            UpdateLocationParamEntity in = c.body(UpdateLocationParamEntity.class);
            try {
                logLocation(store, c.me, Double.parseDouble(in.getLatitude()), Double.parseDouble(in.getLongitud()));
            } catch (RuntimeException e) {
                return status("99", "No location");
            }
            return status(null, null);
        });
        b.route("POST", "rest/exception/log", c -> {
            String report = c.body(ExceptionEntity.class).getErrorCode();
            store.exceptions.add(report);
            BackendServer.log("exception report" + (c.me == null ? "" : " from " + c.me.name()) + ": " + report);
            return status(null, null);
        });

        b.route("POST", "rest/secured/email/sendverification", c -> {
            c.me.verificationCode = String.format("%06d", RANDOM.nextInt(1000000));
            mail(store, c.me, "Your verification code", c.me.verificationCode);
            return status(null, null);
        });
        b.route("POST", "rest/secured/email/verifycode", c -> {
            String code = c.body(VerificationCodeEntity.class).getCode();
            if (c.me.verificationCode == null || !c.me.verificationCode.equals(code == null ? null : code.trim())) {
                return status("99", "The code is not valid");
            }
            c.me.verificationCode = null;
            c.me.settings.setEmailVerified("true");
            return status(null, null);
        });
    }

    static void logLocation(Store store, Member m, double latitude, double longitude) {
        m.latitude = latitude;
        m.longitude = longitude;
        store.locations.add(m.id + " " + latitude + " " + longitude);
    }

    private static RetrieveUserSettingEntity settings(Member m) {
        m.settings.setErrorCode("success");
        return m.settings;
    }

    /** Checks the account step; extra is a further error, if any. */
    private static SignUpStatusEntity signUpStatus(Store store, SignUpEntity e, String extra) {
        String u = e.getUsername() == null ? "" : e.getUsername().trim();
        String email = e.getEmail() == null ? "" : e.getEmail().trim();
        String error;
        if (!u.matches("[A-Za-z0-9_-]{6,15}")) error = "The username needs 6 to 15 letters, digits, _ or -";
        else if (store.byName(u) != null) error = "The username is taken";
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "The e-mail address is not valid";
        else if (store.byEmail(email) != null) error = "The e-mail address is taken";
        else if (e.getPassword() == null || e.getPassword().length() < 6) error = "The password needs six characters or more";
        else if (blank(e.getSex()) || blank(e.getLookingFor())) error = "Gender and looking for are required";
        else if (e.getDateOfBirth() == null || Store.age(e.getDateOfBirth()) < 18) error = "Members must be 18 or older";
        else error = extra;
        SignUpStatusEntity s = new SignUpStatusEntity();
        s.setStatus(error == null ? "success" : "error");
        if (error != null) {
            s.setErrorCode("99");
            s.setErrorMessage(error);
        }
        return s;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
