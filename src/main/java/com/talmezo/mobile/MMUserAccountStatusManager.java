/*
 * Reads and updates a user account's password policy and self-reset state through the attached
 * MMServerConnection. getUserAccountSettings fetches an account, copies its self-reset preferences
 * and, when asked, derives its expiration state in updatePasswordPolicies.
 * recordChangePasswordAttempt fetches the logged-in user's account, then either clears the
 * force-change flag and resets expiration and grace logins, or counts down one grace login, and
 * saves the account. getHierarchicalUserDefaults builds policy values from merged author settings.
 * Every policy key comes from getPasswordPropertyFor. The serverConnection field must be set, by
 * the constructor or the setter, before any instance method that reaches the server runs.
 */
package com.talmezo.mobile;

import com.talmezo.cds.cdslib.AuthorSet;
import com.talmezo.cds.cdslib.CdsProperty;
import com.talmezo.cds.cdslib.IServerConnection;
import com.talmezo.cds.cdslib.ObjectId;
import com.talmezo.cds.cdslib.UserAccount;
import com.talmezo.cds.cdslib.UserManagerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates all user account status change related objects and operations for use by its MMServerConnection class
 */
public class MMUserAccountStatusManager {

    /**
     * Logical password policy names. getPasswordPropertyFor maps each one to the server property
     * key that holds it, with an admin variant where one exists.
     */
    public enum PasswordProperty {
        PasswordComplexity,
        PasswordMinLength,
        PasswordExpireInDays,
        GraceLoginsRemaining,
        InitialGraceLogins,
        PasswordReuseLimit,
        ForcePasswordChangeNewUser
    }

    /**
     * Preference names that updatePasswordPolicies reads as they are. Unlike the WAC policy keys,
     * they never get the admin suffix.
     */
    private static final String PASSWORD_IS_EXPIRED = "PasswordIsExpired";

    private static final String PASSWORD_EXPIRATION_DATE = "PasswordExpirationDate";

    /**
     * Preference names scanned by updateAccountSettingsWithPasswordSelfResetInfo for the primary
     * email and the first security question and its answer.
     */
    private static final String EMAIL_PRIMARY = "DD.PrimaryEmail";

    private static final String SECURITY_QUESTION_ONE = "DD.SecurityQuestion1";

    private static final String SECURITY_QUESTION_ONE_ANSWER = "DD.SecurityAnswer1";

    /**
     * Appended by getPasswordPropertyFor for admin accounts. For example, WAC.passwordMinLen
     * becomes WAC.passwordMinLen.admins.
     */
    private static final String SUFFIX_ADMINS = ".admins";

    // server property names for password related policies
    private static final String FORCE_PSW_CHANGE_NEW_USERS = "WAC.forcePasswordChangeNewUsers";

    private static final String PSW_MIN_LEN = "WAC.passwordMinLen";
    private static final String PSW_COMPLEXITY = "WAC.passwordComplexity";
    private static final String PSW_REUSE_LIMIT = "WAC.passwordReuseLimit";

    /**
     * Per-account count of logins left. It is the one key that getPasswordPropertyFor never gives
     * an admin suffix, so admins and users share it.
     */
    private static final String LOGIN_GRACE_LOGIN_REMAINING = "WAC.graceLoginRemaining";
    private static final String INITIAL_GRACE_LOGINS = "WAC.initialGraceLogins";
    private static final String PSW_EXPIRE_IN_DAYS = "WAC.passwordExpireInDays";

    /**
     * Sets the value of every property whose name matches exactly and returns the same array. If
     * none matches, it returns a new array one longer, with the new property last. For example,
     * [A=1,B=2] with B→5 returns that array with B=5, while C→7 returns [A=1,B=2,C=7]. Callers
     * must keep the returned array. A null array or a property with a null name throws.
     */
    static public CdsProperty[] AddOrUpdateProperty(CdsProperty[] existingProperties, String nameToAddOrUpdate,
            String toValue) {
        boolean fixedExistingProperty = false;
        CdsProperty[] result = null;
        // An empty input yields a fresh one-element array that holds only the new property.
        if (existingProperties.length == 0) {
            CdsProperty address = new CdsProperty();
            address.setName(nameToAddOrUpdate);
            address.setValue(toValue);
            CdsProperty[] newList = new CdsProperty[1];
            newList[0] = address;
            result = newList;
        } else {
            for (int i = 0; i < existingProperties.length; i++) {
                CdsProperty p = existingProperties[i];
                // The loop does not stop at the first match, so duplicate names all receive the
                // new value.
                if (p.getName().equals(nameToAddOrUpdate)) {
                    p.setValue(toValue);
                    fixedExistingProperty = true;
                }
            }
            result = existingProperties;
            if (!fixedExistingProperty) {
                // No match was found, so the elements are copied into a longer array. The original
                // array is left unchanged in this case.
                result = new CdsProperty[existingProperties.length + 1];
                for (int i = 0; i < existingProperties.length; i++) {
                    result[i] = existingProperties[i];
                }
                CdsProperty address = new CdsProperty();
                address.setName(nameToAddOrUpdate);
                address.setValue(toValue);
                result[result.length - 1] = address;
            }
        }
        return result;
    }

    /**
     * Its only effect is logging. It logs one message for each of the three has-value flags that
     * is false, whether the property was empty or never seen. It logs one more message when
     * exactly one of the question and answer properties was present.
     */
    public static void logUnexpectedSetupForPasswordSelfResetIfApplies(boolean hasPrimaryEmailValue,
            boolean hasSett1, boolean hasSetAns1, boolean hasSecurityQuestionValue, boolean hasSecurityAnswerValue) {
        final String message = "Primary email property exists but doesn't have a value";
        if (!hasPrimaryEmailValue) {
            MMMobile.logMessage(message);
        }
        final String message1 = "Security question property exists but doesn't have a value";
        if (!hasSecurityQuestionValue) {
            MMMobile.logMessage(message1);
        }
        final String message2 = "Security answer property exists but doesn't have a value";
        if (!hasSecurityAnswerValue) {
            MMMobile.logMessage(message2);
        }
        final String message3 = "Missing either security question or securutiy answer property";
        // This is an exclusive-or test: true when the question was seen without an answer, or the
        // answer without a question.
        if ((hasSett1 && !hasSetAns1) || (!hasSett1 && hasSetAns1)) {
            MMMobile.logMessage(message3);
        }
    }

    /**
     * Sets the account's password expiration to the defaults' expire-in-days value, or to 90 when
     * no defaults are passed. The account is not saved here.
     */
    public static void setPasswordExpirationFromLocation(MMUserDefaults __usrDefaults, UserAccount accountLoggedUser) {
        final int DEFAULT_PASSWORD_EXPIRE_IN_DAYS = 90;
        int neededValue = DEFAULT_PASSWORD_EXPIRE_IN_DAYS;
        if (__usrDefaults == null) {
            MMMobile.logMessage("usrDefaults is null, unexpected");
        } else {
            neededValue = __usrDefaults.getExpireInDays();
        }
        accountLoggedUser.setPasswordExpiration(neededValue);
    }

    /** Will not decrement below zero  */
    public void decrementGraceLoginsRemainingProperty(MMUserDefaults usrDefaults, final UserAccount accountLoggedUser, boolean isAdmin) {
        // Uses the last preference named with the grace-remaining key. If one exists, its value is
        // lowered by one in place. If none exists, the counter is created from the defaults
        // through setGraceLoginsRemainingFromLocation. Nothing is saved here.
        CdsProperty[] preferences = accountLoggedUser.getPreferences();
    
        String passwordPropertyForGrace = getPasswordPropertyFor(PasswordProperty.GraceLoginsRemaining, isAdmin);
        String name;
    
        CdsProperty graceProp = null;
        if (preferences.length > 0) {
            for (int i = 0; i < preferences.length; i++) {
                CdsProperty p = preferences[i];
                name = p.getName();
                if (name.equals(passwordPropertyForGrace)) {
                    graceProp = p;
                }
            }
        }
    
        if (graceProp != null) {
            int val;
            // A non-numeric stored value throws NumberFormatException, which this method does not
            // catch.
            int graceRemaining = Integer.parseInt(graceProp.getValue());
            --graceRemaining;
            // Clamps at zero. For example, "2" becomes "1", and "0" stays "0" instead of becoming
            // "-1".
            val = graceRemaining >= 0 ? graceRemaining : 0;
            final String neededValue = String.valueOf(val);
            graceProp.setValue(neededValue);
        }
        else {
            final boolean decrement = true;
            // With no stored counter yet, it starts from the initial grace count minus one for
            // this attempt. For example, an initial count of 3 stores "2".
            setGraceLoginsRemainingFromLocation(usrDefaults, accountLoggedUser, preferences, decrement, isAdmin);
        }
    }

    /**
     * Builds the effective password policy from the merged author settings. Any exception,
     * including a non-numeric value, returns MMUserDefaults that drop values already parsed but
     * keep the admin overrides below.
     */
    public MMUserDefaults getHierarchicalUserDefaults(boolean isAdmin) {
    
        // Keeps the first occurrence of each name, so earlier entries in the merged settings win
        // over later ones with the same name.
        Map<String, String> mapPropertiesForFinalValues = new HashMap<>();
    
        final String keyPasswordComplexity = getPasswordPropertyFor(PasswordProperty.PasswordComplexity, isAdmin);
        final String keyPasswordReuseLimit = getPasswordPropertyFor(PasswordProperty.PasswordReuseLimit, isAdmin);
        final String keyPasswordMinLen = getPasswordPropertyFor(PasswordProperty.PasswordMinLength, isAdmin);
        final String keyPasswordExpireInDays = getPasswordPropertyFor(PasswordProperty.PasswordExpireInDays, isAdmin);
        final String keyInitialGraceLogins = getPasswordPropertyFor(PasswordProperty.InitialGraceLogins, isAdmin);
    
        // This is read outside the try block, so a null serverConnection throws to the caller
        // instead of producing the fallback defaults.
        IServerConnection serverConnectionInternal = serverConnection.serverConnection;
        AuthorSet userSet = new AuthorSet(serverConnectionInternal);
        MMUserDefaults retInstance;
        try {
            CdsProperty[] authorSettings = userSet.getMergedAuthorSettings(serverConnectionInternal.getCdsHome());
            String name;
            String value;
            if (authorSettings.length > 0) {
                for (int i = 0; i < authorSettings.length; i++) {
                    CdsProperty p = authorSettings[i];
                    if (p != null) {
                        name = p.getName();
                        if (!mapPropertiesForFinalValues.containsKey(name)) {
                            value = p.getValue();
                            mapPropertiesForFinalValues.put(name, value);
                        }
                    }
                }
            }
    
            boolean boolIsPasswordComplexityRequired = false;
            // Boolean.parseBoolean treats anything except case-insensitive "true" as false. A
            // missing key defaults to true only for admins.
            if (mapPropertiesForFinalValues.containsKey(keyPasswordComplexity)) {
                final String strIsPasswordComplexityRequired = mapPropertiesForFinalValues.get(keyPasswordComplexity);
                boolIsPasswordComplexityRequired = Boolean.parseBoolean(strIsPasswordComplexityRequired);
            } else {
                // default if the policies do  not contain a setting for this policy
                final boolean isPasswordComplexityRequiredForAdmins = isAdmin;
                boolean isPasswordComplexityRequiredDefault = isPasswordComplexityRequiredForAdmins;
                
                boolIsPasswordComplexityRequired = isPasswordComplexityRequiredDefault;
            }

            // special exception
            if (isAdmin) {
                // password complexity FORCED for admin accounts
                boolIsPasswordComplexityRequired = true;
            }


            // Complexity is fixed at construction. Each setter below runs only when its key is
            // present, so absent keys keep MMUserDefaults' own values.
            retInstance = new MMUserDefaults(boolIsPasswordComplexityRequired);
            
            if (mapPropertiesForFinalValues.containsKey(keyPasswordReuseLimit)) {
                String value2 = mapPropertiesForFinalValues.get(keyPasswordReuseLimit);
                // A non-numeric value throws here. The catch then replaces the whole instance,
                // discarding any values already set.
                final int intVal = Integer.parseInt(value2);
                retInstance.setReuseLimit(intVal);
            }

            if (mapPropertiesForFinalValues.containsKey(keyPasswordMinLen)) {
                String value2 = mapPropertiesForFinalValues.get(keyPasswordMinLen);
                final int intVal = Integer.parseInt(value2);
                retInstance.setMinPasswordLength(intVal);
            }
            if (mapPropertiesForFinalValues.containsKey(keyPasswordExpireInDays)) {
                String value2 = mapPropertiesForFinalValues.get(keyPasswordExpireInDays);
                final int intVal = Integer.parseInt(value2);
                retInstance.setExpireInDays(intVal);
            }
            if (mapPropertiesForFinalValues.containsKey(keyInitialGraceLogins)) {
                String value2 = mapPropertiesForFinalValues.get(keyInitialGraceLogins);
                final int intVal = Integer.parseInt(value2);
                // Stores the initial grace count. setGraceLoginsRemainingFromLocation later reads
                // it back to reset or create the remaining-logins counter.
                retInstance.setGraceLoginsFromLocation(intVal);
            }
        } catch (Exception e) {
            // complexity stays forced for admin accounts
            retInstance = new MMUserDefaults(isAdmin);
        }
        // special exception
        if (isAdmin) {
            // minimum length for password FORCED to be bigger for admin accounts
           final int minPaswordLength = retInstance.getMinPasswordLength();
           // This runs after the try/catch, so the fallback instance is raised too. For example,
           // an admin minimum of 6 becomes 8, and 12 stays 12.
           if (minPaswordLength < 8) {
              retInstance.setMinPasswordLength(8);
           }
        }
        return retInstance;
    
    }

    /**
     * @return  القيمة مفتاح خاصية الكلمة المرور
     */
    public String getPasswordPropertyFor(PasswordProperty forKey, boolean isAdmin) {
        String result = "";
        // All seven constants have a case, so every key returned is non-empty. Each case starts
        // from its base key and adds .admins when isAdmin is true.
        switch (forKey) {
        case PasswordComplexity:
            result = PSW_COMPLEXITY;
            if (isAdmin) {
                result += SUFFIX_ADMINS;
            }
            break;
        case PasswordMinLength:
            result = PSW_MIN_LEN;
            if (isAdmin) {
                result += SUFFIX_ADMINS;
            }
            break;
        case PasswordExpireInDays:
            result = PSW_EXPIRE_IN_DAYS;
            if (isAdmin) {
                result += SUFFIX_ADMINS;
            }
            break;
        // isAdmin is ignored here, so reads and writes of the remaining-logins counter use the
        // same name for every account.
        case GraceLoginsRemaining:
            result = LOGIN_GRACE_LOGIN_REMAINING;
            break;
        case InitialGraceLogins:
            result = INITIAL_GRACE_LOGINS;
            if (isAdmin) {
                result += SUFFIX_ADMINS;
            }
            break;
        case PasswordReuseLimit:
            result = PSW_REUSE_LIMIT;
            if (isAdmin) {
                result += SUFFIX_ADMINS;
            }
            break;
        case ForcePasswordChangeNewUser:
            result = FORCE_PSW_CHANGE_NEW_USERS;
            if (isAdmin) {
                result += SUFFIX_ADMINS;
            }
            break;
        }
        return result;
    }

    /** Sets the grace logins remaining preference from the defaults */
    public void setGraceLoginsRemainingFromLocation(MMUserDefaults __usrDefaults, UserAccount accountLoggedUser,
            CdsProperty[] preferences, boolean decrement, boolean isAdmin) {
    
    
        String propName = getPasswordPropertyFor(PasswordProperty.GraceLoginsRemaining, isAdmin);
       
        // Without defaults the value is 3, and decrement is not applied. With defaults it is the
        // initial grace count, reduced by one when decrement is set. For example, initial 3 with
        // decrement gives 2, and initial 0 with decrement gives -1, which the clamp below turns
        // into 0.
        int neededValue;
        if (__usrDefaults == null) {
            neededValue = 3;
        } else {
            neededValue = __usrDefaults.getGraceLoginsFromLocation();
            if (decrement) {
                neededValue--;
            }
        }
        if (neededValue < 0) {
            neededValue = 0;
        }
        String neededValueAsString = Integer.toString(neededValue);
        
        // AddOrUpdateProperty may return a new array, so the result is written back to the
        // account. Saving the account is left to the caller.
        CdsProperty[] modifiedPropertiesToGrace = AddOrUpdateProperty(preferences, propName, neededValueAsString);
        accountLoggedUser.setPreferences(modifiedPropertiesToGrace);
    }

    /**
     * Replaces the connection used by every later server call made by this instance.
     */
    public void setServerConnection(MMServerConnection serverConnection) {
        this.serverConnection = serverConnection;
    }

    /**
     * Copies the email and the first security question and answer from the preferences into the
     * settings. An empty value counts as missing for logging. A null value throws on length().
     */
    public void updateAccountSettingsWithPasswordSelfResetInfo(UserAccount accountTarget, MMUserAccountSettings resultAccountSettings) {
        boolean hasPrimaryEmailValue = false;
        boolean hasSett1 = false;
        boolean hasSetAns1 = false;
        boolean hasSecurityQuestionValue = false;
        boolean hasSecurityAnswerValue = false;
        
        CdsProperty[] authorProperties = accountTarget.getPreferences();
    
        String name;
        for (int i = 0; i < authorProperties.length; i++) {
            CdsProperty p = authorProperties[i];
            name = p.getName();
            if (name.equals(EMAIL_PRIMARY)) {
                String valueEmail = p.getValue();
                resultAccountSettings.setEmailPrimary(valueEmail);
                hasPrimaryEmailValue = valueEmail.length() > 0;
            } else if (name.equals(SECURITY_QUESTION_ONE)) {
                String valueSecurityQuestion = p.getValue();
                resultAccountSettings.setSecurityQuestion1(valueSecurityQuestion);
                hasSecurityQuestionValue = valueSecurityQuestion.length() > 0;
                // Records that the question property was present even when empty. This separates
                // an empty question from an absent one in the mismatch check.
                hasSett1 = true;
            } else if (name.equals(SECURITY_QUESTION_ONE_ANSWER)) {
                String valueAnswer = p.getValue();
                resultAccountSettings.setSecurityAnswer1(valueAnswer);
                hasSecurityAnswerValue = valueAnswer.length() > 0;
                hasSetAns1 = true;
    
            }
        }
        logUnexpectedSetupForPasswordSelfResetIfApplies(hasPrimaryEmailValue, hasSett1, hasSetAns1, hasSecurityQuestionValue, hasSecurityAnswerValue);
    }

    /**
     * Marks the account enabled, then scans the preferences for the force-change flag, the expired
     * flag, the grace count and the expiration date. The final expiration state is derived from
     * those values after the scan.
     */
    public void updatePasswordPolicies(MMUserAccountSettings resultAccountSettings, UserAccount accountTarget, boolean isAdmin) {
        String name;
        boolean boolForcePasswordChange = false;
        boolean boolPasswordIsExpired = false;

        String prp_count = getPasswordPropertyFor(PasswordProperty.GraceLoginsRemaining, isAdmin);
        String prp_force_password_change = getPasswordPropertyFor(PasswordProperty.ForcePasswordChangeNewUser, isAdmin);

        resultAccountSettings.getStatus().setAccountEnabled(true);

        CdsProperty[] preferences = accountTarget.getPreferences();
        if (preferences != null && preferences.length > 0) {
            String value = "";
            for (int i = 0; i < preferences.length; i++) {
                CdsProperty p = preferences[i];
                name = p.getName();
                try {
                    // If reading a value fails, the stack trace is printed and the value is
                    // treated as empty, so the scan goes on with the other preferences.
                    value = p.getValue();
                } catch (Exception e) {
                    value = "";
                    e.printStackTrace();
                }
                if (name.equals(prp_force_password_change)) {
                    // Case-insensitive match on "true". Any other value, including empty, leaves
                    // the flag false.
                    if (value.toLowerCase().equals("true")) {
                        boolForcePasswordChange = true;
                    }
                }
                else if (name.equals(PASSWORD_IS_EXPIRED)) {
                    boolPasswordIsExpired = Boolean.parseBoolean(value);
                    resultAccountSettings.getStatus().setPasswordExpired(boolPasswordIsExpired);

                } else if (name.equals(prp_count)) {
                    // This parse is not inside a try block, so a non-numeric grace value throws
                    // out of updatePasswordPolicies and then out of getUserAccountSettings.
                    final int countLoginsRemaining = Integer.parseInt(value);
                    resultAccountSettings.getStatus().setGraceLogins(countLoginsRemaining);
                }
                else if (name.equals(PASSWORD_EXPIRATION_DATE)) {
                    // Only this exact pattern is accepted. A value that does not parse is ignored
                    // and leaves the expiration date as it was.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date;
                    try {
                        date = format.parse(value);
                        resultAccountSettings.getStatus().setExpirationDate(date);
                    }
                    catch (Exception ignore) {

                    }
                }
            }


        }
        
        
    
        
    
        // Forced change takes precedence over an expired password. Both cases set an expiration
        // date of Integer.MIN_VALUE milliseconds, a moment before the epoch.
        if (boolForcePasswordChange) {
            resultAccountSettings.getStatus().setPasswordExpiration(MMAuthenticationStatus.PasswordExpiration.RequiredImmediately);
            resultAccountSettings.getStatus().setExpirationDate(new Date(Integer.MIN_VALUE));
        }
        else if (boolPasswordIsExpired) {

            resultAccountSettings.getStatus().setExpirationDate(new Date(Integer.MIN_VALUE));
            // then having 0 grace logins is a special condition
            final int grace = resultAccountSettings.getStatus().getGraceLogins();
            // For example, 2 remaining logins gives WithinGracePeriod, while 0 or fewer gives
            // RequiredImmediately. When the password is neither forced nor expired, the expiration
            // state is left unchanged.
            if (grace <= 0) {
                MMAuthenticationStatus.PasswordExpiration expDetail = MMAuthenticationStatus.PasswordExpiration.RequiredImmediately;
                resultAccountSettings.getStatus().setPasswordExpiration(expDetail);
            }
            else {
                resultAccountSettings.getStatus().setPasswordExpiration(MMAuthenticationStatus.PasswordExpiration.WithinGracePeriod);
            }

        }
        

        

    }

    /**
     * Connection shared by every instance method that reaches the server. Its inner connection and
     * login identify the server and the current user.
     */
    private MMServerConnection serverConnection;

    public MMServerConnection getServerConnection() {
        return serverConnection;
    }

    public MMUserAccountStatusManager(MMServerConnection attachedToServerConnection) {
        this.serverConnection = attachedToServerConnection;
    }

    /**
     * Looks up the account for the connection's login and asks the server whether the password
     * appears within the last useLimit passwords. Any exception, including a failed account
     * lookup, is logged, and false is returned.
     */
    public boolean isPasswordAlreadyUsed(String newPasswordTest, int useLimit) {
        boolean isAlreadyUsed = false;
        try {
            UserManagerService usrMgrInst = 
                new UserManagerService(serverConnection.serverConnection);

            UserAccount accountForLoginInfo = usrMgrInst.getUserAccountFor(serverConnection.serverConnection.getCdsHome(), serverConnection.login);
            ObjectId userOid = accountForLoginInfo.getObjectId();
            
             isAlreadyUsed = usrMgrInst.isPasswordUsed(userOid, newPasswordTest, useLimit);
        } catch (Exception e) {
            MMMobile.logMessage("Error when calling WSUserManagerImplService.isPasswordUsed. Default value of 'false' is returned. Error:" + e.getLocalizedMessage());
        }
        return isAlreadyUsed;
    }

    /**
     * Loads the logged-in user's account afresh and applies the result of one password change
     * attempt. A lookup failure or null account is logged and changes nothing.
     */
    public void recordChangePasswordAttempt( boolean success, boolean isAdmin, MMUserDefaults __usrDefaults) {
        ObjectId cdsHome = serverConnection.serverConnection.getCdsHome();
        UserAccount accountLoggedUser = null;

        String prp_force_password_change = getPasswordPropertyFor(PasswordProperty.ForcePasswordChangeNewUser, isAdmin);

        try {
            
            UserManagerService usrMgrInst = new UserManagerService(serverConnection.serverConnection);

            accountLoggedUser = usrMgrInst.getUserAccountFor(cdsHome, serverConnection.login);

        } catch (Exception e) {
            MMMobile.logMessage("Unexpected error fetching the user account. Error: " + e.getLocalizedMessage());
        }
        if (accountLoggedUser == null) {
            MMMobile.logMessage("accountLoggedUser is null, unexpected. Check for other log entries that expand on the error fetching the account.");
        } else {
        
            CdsProperty[] preferences = accountLoggedUser.getPreferences();
    
            
            String name;
            
    
            // An account with no preferences is neither modified nor saved.
            if (preferences.length > 0) {
                for (int i = 0; i < preferences.length; i++) {
                    CdsProperty p = preferences[i];
                    name = p.getName();
        
                    // On success, every force-change preference is set to "false" on the
                    // preference objects that are later written back and saved.
                    if (success && name.equals(prp_force_password_change)) {
                        // clear force change
                        p.setValue("false");
                    }
                }
            
                
                boolean decrement;
                if (success) {
                    setPasswordExpirationFromLocation(__usrDefaults, accountLoggedUser);

                    setPasswordExpirationFromLocation(__usrDefaults, accountLoggedUser);

                    // reset grace logins
                    decrement = false;
                    // Success resets the counter to the full initial grace count with no
                    // decrement. For example, with 3 initial logins it stores "3".
                    setGraceLoginsRemainingFromLocation(__usrDefaults, accountLoggedUser, preferences, decrement, isAdmin);

                } else {
        
                    // A failed attempt lowers the remaining grace logins by one, stopping at zero.
                    decrementGraceLoginsRemainingProperty(__usrDefaults, accountLoggedUser, isAdmin);

                }
                // The account is saved with a fresh UserManagerService. A save failure is only
                // logged, so no exception reaches the caller.
                try {
                    UserManagerService usrMgr = new 
                        UserManagerService(serverConnection.serverConnection);
                    usrMgr.saveUserAccount(serverConnection.serverConnection.getCdsHome(), accountLoggedUser);
                } catch (Exception e) {
                    MMMobile.logMessage("Failed to get UserManager. Error: " + e.getLocalizedMessage());
                }    
            }
        }
    }

   
    /**
     * @return  Object whose properties returns values that indicate the status (for example valid if not expired, etc)
     */
    public MMUserAccountSettings getUserAccountSettings(String userToTest, boolean includeStatus, boolean isAdmin) {
        UserAccount accountTarget = null;

        // Starts from the defaults, so every early return below hands back a usable settings
        // object.
        MMUserAccountSettings result = MMUserAccountSettings.defaultUserAccountSettings();

        ObjectId folderCurrent = serverConnection.serverConnection.getCdsHome();
        try {
            
            UserManagerService userMgr = new UserManagerService(serverConnection.serverConnection);
            accountTarget = userMgr.getUserAccountFor( folderCurrent, userToTest);
        }  catch (Exception e) {
            // A lookup that throws returns the defaults marked disabled, without the
            // server-contacted flag.
            result.getStatus().setAccountEnabled(false);
            return result;
        } 
        
        
        if (accountTarget == null) {
            // A null account is treated as not expired and returned without the self-reset info or
            // the server-contacted flag.
            result.getStatus().setPasswordExpiration(MMAuthenticationStatus.PasswordExpiration.NotExpired);
            MMMobile.logMessage("Since the account obtained was null, assuming no expiration for: " + userToTest);
            return result;
        }

        updateAccountSettingsWithPasswordSelfResetInfo(accountTarget, result);

        result.setSuccessfullyContactedServer(true);

        result.setUserOid(accountTarget.getObjectId().toString());

        // The policy scan runs only when the status is requested. Otherwise the status keeps its
        // default values.
        if (includeStatus) {
            updatePasswordPolicies(result, accountTarget, isAdmin);
        }

        return result;
    }
    
}
