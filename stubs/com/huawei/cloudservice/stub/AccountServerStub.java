/*
 * Each connection accepted on the loopback socket gets its own daemon thread, which reads the
 * request head byte by byte up to the first blank line, then up to Content-Length body bytes, and
 * answers only POST (anything else gets an empty 405 reply). answer() takes the first element name
 * after any XML declaration as the request kind, records it, and turns a trailing Req into Rsp for
 * the reply element, using ErrorRsp when there is no such suffix. A request whose Authorization
 * header names a user with an expired session gets 70001101 before handle() looks at the body;
 * otherwise handle() picks its branch by the request name, and an unknown name or any runtime
 * exception there yields 70001201. All account, token, SMS-code and mail state sits in maps and
 * lists shared by the worker threads, and it is read or changed only under the instance lock,
 * through answer() and the synchronized accessors. start() must run before getBaseUrl(), which
 * reads the socket that start() creates.
 */
package com.huawei.cloudservice.stub;

import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN for the cloud account server (accounts.example, account.example, setting.service.example,
 * setting.hicloud.com and its settingN site hosts). A plain HTTP server on a loopback port that
 * answers the account SDK's XML requests (POST, body {@code <XxxReq><version>..}) with
 * {@code <XxxRsp><result resultCode="0"/>data..</XxxRsp>} or with errorCode/errorDesc. Accounts,
 * sessions, SMS codes and mails live in memory: a registered account logs in with its password and
 * no other.
 *
 * <p>Start: {@code new AccountServerStub().start(0)} (0 = any free port) and point the SDK at it
 * with the setting {@code AccountServer}: {@code Util.setProperties(context, "AccountServer",
 * stub.getBaseUrl())}. Stop with {@link #stop()}.
 */
public class AccountServerStub {

    public static final int USERNAME_NOT_EXIST = 70002001;
    public static final int USERNAME_EXIST = 70002002;
    public static final int ERROR_PASSWORD = 70002003;
    public static final int EMAIL_NOT_EXIST = 70002008;
    public static final int EMAIL_NOT_VERIFY = 70002009;
    public static final int SSO_AUTH_ERROR = 70002015;
    public static final int OLD_PWD_ERROR = 70002023;
    public static final int VERIFY_FAILED = 70002039;
    public static final int ERROR_PARAMS = 70001201;
    public static final int REQUEST_AUTH_FAILED = 70001101;

    /** One user: the account it was registered with, plus bound accounts. */
    private static class User {
        String userId;
        String password;
        String email;
        boolean emailVerified;
        String phone;
        boolean sessionExpired;
        final Map<String, String> userInfo = new LinkedHashMap<String, String>();
    }

    private static final Pattern ROOT = Pattern.compile("<([A-Za-z][\\w]*)[^>?]*>");

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, User> mAccounts = new HashMap<String, User>();
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final Map<String, String> mSmsCodes = new HashMap<String, String>();
    private final List<String> mMails = new ArrayList<String>();
    private final List<String> mReceived = new ArrayList<String>();
    private final Map<String, String> mCountries = new LinkedHashMap<String, String>();
    private int mNextUserId = 1001;

    private ServerSocket mServer;
    private Thread mThread;

    public AccountServerStub() {
        mCountries.put("+86", "cn");
        mCountries.put("+49", "de");
        mCountries.put("+44", "gb");
    }

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "AccountServerStub");
        mThread.setDaemon(true);
        mThread.start();
        return mServer.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getLocalPort();
    }

    public void stop() throws IOException {
        if (mServer != null) {
            mServer.close();
        }
    }

    /** Root element names of the requests received, in order. */
    public synchronized List<String> getReceived() {
        return new ArrayList<String>(mReceived);
    }

    /** The last SMS auth code sent to an account (phone number as the SDK sends it), or null. */
    public synchronized String getSmsCode(String account) {
        return mSmsCodes.get(account);
    }

    /** Accounts a mail (activation or password reset) was sent to. */
    public synchronized List<String> getMails() {
        return new ArrayList<String>(mMails);
    }

    /**
     * Ends the user's server session (as a timeout would): its next request signed with
     * "Authorization: Digest user=..." is refused with 70001101 until a ServiceTokenAuth renews it.
     */
    public synchronized void expireSession(String userId) {
        User user = byId(userId);
        if (user != null) {
            user.sessionExpired = true;
        }
    }

    /** What the user does when opening the activation mail: the e-mail account becomes verified. */
    public synchronized void openActivationMail(String email) {
        User user = mAccounts.get(email);
        if (user != null) {
            user.emailVerified = true;
        }
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                final Socket socket = mServer.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            int length = 0;
            String authorization = "";
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && "content-length".equalsIgnoreCase(line.substring(0, colon).trim())) {
                    length = Integer.parseInt(line.substring(colon + 1).trim());
                } else if (colon > 0 && "authorization".equalsIgnoreCase(line.substring(0, colon).trim())) {
                    authorization = line.substring(colon + 1).trim();
                }
            }
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String reply = head.startsWith("POST ") ? answer(new String(body, 0, read, StandardCharsets.UTF_8), authorization) : null;
            byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            String status = reply == null ? "405 Method Not Allowed" : "200 OK";
            OutputStream os = socket.getOutputStream();
            os.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        int c;
        while (state < 4 && (c = in.read()) >= 0) {
            head.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        return head.toString("ISO-8859-1");
    }

    private static final Pattern DIGEST_USER = Pattern.compile("^Digest user=([^,]*),");

    /** Answers one request body; authorization is its Authorization header ("" when none). */
    synchronized String answer(String body, String authorization) {
        Matcher m = ROOT.matcher(body.replaceFirst("^\\s*<\\?xml[^>]*\\?>", ""));
        String req = m.find() ? m.group(1) : "";
        mReceived.add(req);
        String rsp = req.endsWith("Req") ? req.substring(0, req.length() - 3) + "Rsp" : "ErrorRsp";
        StringBuilder data = new StringBuilder();
        int code;
        Matcher digest = DIGEST_USER.matcher(authorization);
        User signer = digest.find() ? byId(digest.group(1)) : null;
        try {
            code = signer != null && signer.sessionExpired ? REQUEST_AUTH_FAILED : handle(req, body, data);
        } catch (RuntimeException e) {
            code = ERROR_PARAMS;
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(rsp).append('>');
        out.append("<result resultCode=\"").append(code).append("\"/>");
        if (code == 0) {
            out.append(data);
        } else {
            out.append("<errorCode>").append(code).append("</errorCode><errorDesc>").append(describe(code)).append("</errorDesc>");
        }
        return out.append("</").append(rsp).append('>').toString();
    }

    private int handle(String req, String body, StringBuilder data) {
        String account = text(body, "userAccount");
        User user = account == null ? null : mAccounts.get(account);
        if ("UserRegisterReq".equals(req)) {
            if (user != null) {
                return USERNAME_EXIST;
            }
            boolean phone = "2".equals(text(body, "accountType"));
            if (phone && !consumeSmsCode(account, text(body, "authCode"))) {
                return VERIFY_FAILED;
            }
            user = new User();
            user.userId = String.valueOf(mNextUserId++);
            user.password = PasswordEncrypter.decrypter(text(body, "password"));
            if (phone) {
                user.phone = account;
            } else {
                user.email = account;
                mMails.add(account);
            }
            readUserInfo(body, user);
            mAccounts.put(account, user);
            append(data, "userID", user.userId);
            return 0;
        } else if ("UserLoginAuthReq".equals(req)) {
            if (user == null) {
                return USERNAME_NOT_EXIST;
            }
            if (!user.password.equals(PasswordEncrypter.decrypter(text(body, "password")))) {
                return ERROR_PASSWORD;
            }
            String tgc = newToken();
            String serviceToken = newToken();
            mTokens.put(tgc, user.userId);
            mTokens.put(serviceToken, user.userId);
            append(data, "userID", user.userId);
            append(data, "TGC", tgc);
            append(data, "siteID", "1");
            append(data, "ServiceToken", serviceToken);
            return 0;
        } else if ("UserLogoutReq".equals(req)) {
            append(data, "delTGCCount", String.valueOf(dropTokens(text(body, "userID"), null)));
            return 0;
        } else if ("ServiceLogoutReq".equals(req)) {
            dropTokens(text(body, "userID"), text(body, "tokenOrST"));
            return 0;
        } else if ("ServiceTokenAuthReq".equals(req)) {
            String owner = mTokens.get(PasswordEncrypter.decrypter(text(body, "serviceToken")));
            if (owner == null) {
                return SSO_AUTH_ERROR;
            }
            byId(owner).sessionExpired = false;
            append(data, "siteID", "1");
            return 0;
        } else if ("UserTGCAuthReq".equals(req)) {
            return mTokens.containsKey(text(body, "TGCID")) ? 0 : SSO_AUTH_ERROR;
        } else if ("CheckAccountReq".equals(req) || "ChkHasPasswdAcctReq".equals(req)) {
            append(data, "existCloudAccount", user != null ? "1" : "0");
            return 0;
        } else if ("CheckEMailReq".equals(req)) {
            User owner = mAccounts.get(text(body, "eMail"));
            append(data, "existEMail", owner != null && owner.email != null ? "1" : "0");
            return 0;
        } else if ("GetSMSAuthCodeReq".equals(req)) {
            if ("1".equals(text(body, "requestType")) && user == null) {
                return USERNAME_NOT_EXIST;
            }
            String code = String.valueOf(100000 + mRandom.nextInt(900000));
            mSmsCodes.put(account, code);
            String mobile = text(body, "mobilePhone");
            if (mobile != null) {
                mSmsCodes.put(mobile, code);
            }
            return 0;
        } else if ("ResetPwdBySMSReq".equals(req)) {
            if (user == null) {
                return USERNAME_NOT_EXIST;
            }
            if (!consumeSmsCode(account, text(body, "smsAuthCode"))) {
                return VERIFY_FAILED;
            }
            user.password = PasswordEncrypter.decrypter(text(body, "password"));
            return 0;
        } else if ("ResetPwdByEMailReq".equals(req)) {
            if (user == null) {
                return USERNAME_NOT_EXIST;
            }
            if (user.email == null) {
                return EMAIL_NOT_EXIST;
            }
            if (!user.emailVerified) {
                return EMAIL_NOT_VERIFY;
            }
            mMails.add(user.email);
            return 0;
        } else if ("GetActivateEMailURLReq".equals(req)) {
            String email = text(body, "email");
            User owner = mAccounts.get(email != null ? email : account);
            if (owner == null || owner.email == null) {
                return EMAIL_NOT_EXIST;
            }
            mMails.add(owner.email);
            return 0;
        } else if ("UpdateUserPwdByOldReq".equals(req)) {
            if (user == null) {
                return USERNAME_NOT_EXIST;
            }
            if (!user.password.equals(PasswordEncrypter.decrypter(text(body, "oldPassword")))) {
                return OLD_PWD_ERROR;
            }
            user.password = PasswordEncrypter.decrypter(text(body, "newPassword"));
            return 0;
        } else if ("GetUserInfoReq".equals(req)) {
            User owner = byId(text(body, "userID"));
            if (owner == null) {
                return USERNAME_NOT_EXIST;
            }
            data.append("<userInfo>");
            for (Map.Entry<String, String> e : owner.userInfo.entrySet()) {
                append(data, e.getKey(), e.getValue());
            }
            data.append("</userInfo><userAccountList>");
            if (owner.email != null) {
                data.append("<UserAccountInfo>");
                append(data, "accountType", "1");
                append(data, "userAccount", owner.email);
                append(data, "accountState", owner.emailVerified ? "1" : "0");
                data.append("</UserAccountInfo>");
            }
            if (owner.phone != null) {
                data.append("<UserAccountInfo>");
                append(data, "accountType", "2");
                append(data, "userAccount", owner.phone);
                append(data, "accountState", "1");
                data.append("</UserAccountInfo>");
            }
            data.append("</userAccountList>");
            return 0;
        } else if ("UpdateUserInfoReq".equals(req)) {
            User owner = byId(text(body, "userID"));
            if (owner == null) {
                return USERNAME_NOT_EXIST;
            }
            readUserInfo(body, owner);
            return 0;
        } else if ("UpdDeviceInfoReq".equals(req)) {
            if (byId(text(body, "userID")) == null) {
                return USERNAME_NOT_EXIST;
            }
            append(data, "updCount", "1");
            return 0;
        } else if ("AddLoginAcctReq".equals(req)) {
            User owner = byId(text(body, "userID"));
            if (owner == null) {
                return USERNAME_NOT_EXIST;
            }
            if (user != null) {
                return USERNAME_EXIST;
            }
            if ("2".equals(text(body, "accountType"))) {
                if (!consumeSmsCode(account, text(body, "authCode"))) {
                    return VERIFY_FAILED;
                }
                owner.phone = account;
            } else {
                owner.email = account;
                mMails.add(account);
            }
            mAccounts.put(account, owner);
            append(data, "userID", owner.userId);
            return 0;
        } else if ("DelLoginAcctReq".equals(req)) {
            User owner = byId(text(body, "userID"));
            if (owner == null || user != owner) {
                return USERNAME_NOT_EXIST;
            }
            mAccounts.remove(account);
            if (account.equals(owner.phone)) {
                owner.phone = null;
            }
            if (account.equals(owner.email)) {
                owner.email = null;
            }
            append(data, "userID", owner.userId);
            append(data, "delCount", "1");
            return 0;
        } else if ("ActivateMsisdnReq".equals(req)) {
            return consumeSmsCode(text(body, "mobilePhone"), text(body, "smsAuthCode")) ? 0 : VERIFY_FAILED;
        } else if ("GetSMSCountryReq".equals(req)) {
            data.append("<countryInfoList>");
            for (Map.Entry<String, String> e : mCountries.entrySet()) {
                data.append("<CountryInfo>");
                append(data, "countryCallingCode", e.getKey());
                append(data, "countryCode", e.getValue());
                data.append("</CountryInfo>");
            }
            data.append("</countryInfoList>");
            return 0;
        } else if ("GetAgreementReq".equals(req)) {
            append(data, "agreementVersion", "2");
            append(data, "agreementContent", agreementZip(text(body, "languageCode")));
            return 0;
        }
        return ERROR_PARAMS;
    }

    private boolean consumeSmsCode(String account, String code) {
        String sent = account == null ? null : mSmsCodes.get(account);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        mSmsCodes.remove(account);
        return true;
    }

    private int dropTokens(String userId, String token) {
        int count = 0;
        for (String key : new ArrayList<String>(mTokens.keySet())) {
            if (mTokens.get(key).equals(userId) && (token == null || token.equals(key))) {
                mTokens.remove(key);
                count++;
            }
        }
        return count;
    }

    private User byId(String userId) {
        for (User user : mAccounts.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static final String[] USER_INFO_TAGS = {"nickName", "languageCode", "firstName", "lastName", "userState",
        "gender", "birthDate", "address", "occupation", "headPictureURL", "nationalCode", "province", "city",
        "passwordPrompt", "passwordAnswer", "cloudAccount", "ServiceFlag", "userValidStatus", "Inviter",
        "InviterUserID", "updateTime"};

    private static void readUserInfo(String body, User user) {
        String info = between(body, "userInfo");
        if (info == null) {
            return;
        }
        for (String tag : USER_INFO_TAGS) {
            String value = text(info, tag);
            if (value != null) {
                user.userInfo.put(tag, value);
            }
        }
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String agreementZip(String language) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry(language + ".html"));
            zip.write(("<html><body><h1>User agreement and privacy policy</h1><p>language " + language
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            return "";
        }
    }

    private static String describe(int code) {
        switch (code) {
            case USERNAME_NOT_EXIST: return "user account does not exist";
            case USERNAME_EXIST: return "user account already exists";
            case ERROR_PASSWORD: return "password error";
            case EMAIL_NOT_EXIST: return "e-mail does not exist";
            case EMAIL_NOT_VERIFY: return "e-mail not verified";
            case SSO_AUTH_ERROR: return "token authentication failed";
            case OLD_PWD_ERROR: return "old password error";
            case VERIFY_FAILED: return "auth code verification failed";
            case REQUEST_AUTH_FAILED: return "session expired";
            default: return "request parameters error";
        }
    }

    /** Text of the first element named tag, unescaped; null when absent. */
    static String text(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String between(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        return start < 0 || end < start ? null : xml.substring(start, end);
    }

    private static void append(StringBuilder sb, String tag, String value) {
        sb.append('<').append(tag).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(tag).append('>');
    }
}
