/*
 * Parses the server's reply to a login request into public fields, with the numeric Code element
 * deciding which child elements are read. readXml expects the parser on the LoginResult start tag,
 * converts the code through integerToCode and then walks the sibling tags after Code, skipping
 * unknown ones with their content. On success the Departments element goes to readDepartments,
 * which fills departments and primaryDepartmentID; if no primary department comes out of it, the
 * code is downgraded to LRC_BadConfig. The constructors set only code and ignoreSupported, for
 * results created without parsing.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import android.text.TextUtils;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.infrastructure.DepartmentRecord;
import com.brivitra.haiku.android.infrastructure.Version;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.util.XmlParserUtils;
import com.brivitra.util.DateSerialUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Response to the Login request:
<LoginResult>
	<Code />	numeric result code, see integerToCode
	followed by children that depend on the code:
	Success:          Guid, Name, SharedPassword, SkipDepartmentScreen, Timeout, Departments, UserId,
	                  Settings, SecurityPoints (separated by ';'), ServerVersion, AndroidSupported, LoginMessage
	PasswordRequired: UserId, AndroidSupported
	CustomError:      ErrorMessage, AndroidSupported
	any other code:   AndroidSupported
</LoginResult>
*/


public class LoginResult implements IXMLSerializable{

    /**
     * Declaration order matches integerToCode, so each server number equals the constant's ordinal
     * (0 is LRC_Success, 16 is LRC_RequireExit); reordering or inserting constants breaks that
     * match.
     */
    public enum LoginResultCode {LRC_Success, LRC_Failure, LRC_ExpiredPassword, LRC_UserInactive, LRC_UserDeleted, LRC_UserBlocked,
    							 LRC_BarcodeInvalid, LRC_PasswordRequired, LRC_CustomError, LRC_FailedPassword, LRC_FailedId,
    							 LRC_FailedConnect, LRC_UserCancelled, LRC_BadConfig, LRC_RequireRestart, LRC_DatabaseError, LRC_RequireExit};


    public ICError connectError;
    public LoginResultCode code;
    public int timeout;
    public String errorMessage;
	/**
	 * Set only by the constructors; readXml never changes it.
	 */
	public boolean ignoreSupported;
    /**
     * Read from AndroidSupported in every code branch of readXml; stays false when that tag is
     * absent.
     */
    public boolean isSupported;      /*version check (for Android)*/
    public boolean skipDepartmentScreen;
    public String sharedPassword;
    public String name;
    public String guid;
    public String loginMessage;
    /**
     * Set by readDepartments; if it is still null right after a Departments element, readXml turns
     * a success into LRC_BadConfig.
     */
    public String primaryDepartmentID;
    /**
     * Stays null when Departments is missing or empty, not an empty list.
     */
    public ArrayList<DepartmentRecord> departments; /*0-n allowed in result so check bounds*/
    /**
     * Null unless a SecurityPoints element was read.
     */
    public ArrayList<Integer> securityPoints;
    public String empID;

    public Version serverVersion;
    private String settings;

    public LoginResult() {this.ignoreSupported = false;}
	/**
	 * Leaves every parsed field at its default; only code is set.
	 */
	public LoginResult(LoginResultCode code) {/*shortcut for a full minor error case*/ this.ignoreSupported = false; this.code = code;}
	/**
	 * Lets the caller choose ignoreSupported, which the other constructors leave false.
	 */
	public LoginResult(LoginResultCode code, boolean passThroughSupported) {/*shortcut for a full minor error case*/
			this.code = code; this.ignoreSupported = passThroughSupported;
	}

    /**
     * maps a numeric result code from 0-16 to its LoginResultCode; unknown values map to LRC_CustomError
     */
    public LoginResultCode integerToCode(Integer num){
    	// Switching on an Integer unboxes it, so a null argument throws NullPointerException.
    	// Example: 7 gives LRC_PasswordRequired, while 42 falls to the default and is then parsed
    	// by the same branch as code 8.
    	switch(num){
    	case 0:
    		return LoginResultCode.LRC_Success;
    	case 1:
    		return LoginResultCode.LRC_Failure;
    	case 2:
    		return LoginResultCode.LRC_ExpiredPassword;
    	case 3:
    		return LoginResultCode.LRC_UserInactive;
    	case 4:
    		return LoginResultCode.LRC_UserDeleted;
    	case 5:
    		return LoginResultCode.LRC_UserBlocked;
    	case 6:
    		return LoginResultCode.LRC_BarcodeInvalid;
    	case 7:
    		return LoginResultCode.LRC_PasswordRequired;
    	case 8:
    		return LoginResultCode.LRC_CustomError;
    	case 9:
    		return LoginResultCode.LRC_FailedPassword;
    	case 10:
    		return LoginResultCode.LRC_FailedId;
    	case 11:
    		return LoginResultCode.LRC_FailedConnect;
    	case 12:
    		return LoginResultCode.LRC_UserCancelled;
    	case 13:
    		return LoginResultCode.LRC_BadConfig;
    	case 14:
    		return LoginResultCode.LRC_RequireRestart;
    	case 15:
    		return LoginResultCode.LRC_DatabaseError;
    	case 16:
    		return LoginResultCode.LRC_RequireExit;
    	default:
    		return LoginResultCode.LRC_CustomError;
    	}
    }

	public void writeXml(XmlSerializer writer)
	{


		//probably never going to use this
	}
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
	{
		// The parser must sit on the LoginResult start tag; any other element name leaves every
		// field untouched.
		if (!reader.getName().equals("LoginResult"))
	        return;

		// Code must be the first child; otherwise nothing is read and code keeps whatever the
		// constructor set.
		reader.nextTag();

		if (reader.getName().equals("Code")) {

		    // Non-numeric text throws NumberFormatException; nextText leaves the parser on Code's
		    // end tag, so the following nextTag reaches the next sibling.
		    this.code = integerToCode(new Integer(reader.nextText()));

		    int result;
		    if (this.code == LoginResultCode.LRC_Success) {

                // Each branch must leave the parser on the child's end tag (nextText does), so the
                // loop stops on the LoginResult end tag.
                for (result = reader.nextTag(); result == XmlPullParser.START_TAG; result = reader.nextTag()) {

                    String tagName = reader.getName();

                    if (tagName.equals("Guid")) {
                        this.guid = reader.nextText();
                    } else if (tagName.equals("Name")) {
                        this.name = reader.nextText();
                    } else if (tagName.equals("SharedPassword")) {
                        this.sharedPassword = reader.nextText();
                    } else if (tagName.equals("SkipDepartmentScreen")) {
                        this.skipDepartmentScreen = DateSerialUtil.parseBoolean(reader.nextText(), false);
                    } else if (tagName.equals("Timeout")) {
                        // Parsed with 20 passed as the fallback value.
                        this.timeout = DateSerialUtil.parseInt(reader.nextText(), 20);
                    } else if (tagName.equals("Departments")) {
                        readDepartments(reader);
                        // The check runs right after Departments, so later children are still read
                        // into their fields even though the code is now LRC_BadConfig.
                        if (this.primaryDepartmentID == null) {
                            this.code = LoginResultCode.LRC_BadConfig;
                        }
                    } else if (tagName.equals("UserId")) {
                        this.empID = reader.nextText();
                    } else if (tagName.equals("Settings")) {
                        this.settings = reader.nextText();
                    }else if (tagName.equals("SecurityPoints")) {

                        // integer security points separated by ';'
                        String temp = reader.nextText();

                        // Pieces between adjacent separators are empty strings, e.g. "3;;17"
                        // yields "3", "", "17", hence the check below.
                        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
                        splitter.setString(temp);
                        // A fresh list per SecurityPoints element; empty text gives an empty list,
                        // not null.
                        this.securityPoints = new ArrayList<Integer>();
                        for (String s : splitter)
                        {
                            // A non-numeric piece throws NumberFormatException.
                            if (!s.equals(""))
                                securityPoints.add(new Integer(s));
                        }
                    } else if (tagName.equals("ServerVersion")) {
                        this.serverVersion = new Version(reader.nextText());
                    } else if (tagName.equals("AndroidSupported")) {
                        this.isSupported = DateSerialUtil.parseBoolean(reader.nextText(), false);
                    } else if (tagName.equals("LoginMessage")) {
                        this.loginMessage = reader.nextText();
                    } else {
                        // Unknown children are skipped along with their content.
                        XmlParserUtils.skipSubTree(reader);
                    }
                }

            } else if (this.code == LoginResultCode.LRC_PasswordRequired) {

                for (result = reader.nextTag(); result == XmlPullParser.START_TAG; result = reader.nextTag()) {
                    String nodeName = reader.getName();
                    // An empty element such as <UserId/> is stepped over to its end tag, so the
                    // field keeps its earlier value.
                    if (!reader.isEmptyElementTag()) {
                        if (nodeName.equals("UserId")) {
                            this.empID = reader.nextText();
                        } else if (nodeName.equals("AndroidSupported")) {
                            this.isSupported = DateSerialUtil.parseBoolean(reader.nextText(), false);
                        } else {
                            XmlParserUtils.skipSubTree(reader);
                        }
                    } else {
                        reader.nextTag();
                    }
                }

            } else if (this.code == LoginResultCode.LRC_CustomError) {

                // Also handles server numbers outside 0-16, since integerToCode maps them to
                // LRC_CustomError.
                for (result = reader.nextTag(); result == XmlPullParser.START_TAG; result = reader.nextTag()) {
                    String nodeName = reader.getName();
                    if (!reader.isEmptyElementTag()) {
                        if (nodeName.equals("ErrorMessage")) {
                            this.errorMessage = reader.nextText();
                        } else if (nodeName.equals("AndroidSupported")) {
                            this.isSupported = DateSerialUtil.parseBoolean(reader.nextText(), false);
                        } else {
                            XmlParserUtils.skipSubTree(reader);
                        }
                    } else {
                        reader.nextTag();
                    }
                }

            } else {

                // Every other code, e.g. 1 (LRC_Failure) or 13 (LRC_BadConfig), reads only
                // AndroidSupported.
                for (result = reader.nextTag(); result == XmlPullParser.START_TAG; result = reader.nextTag()) {
                    String nodeName = reader.getName();
                    if (!reader.isEmptyElementTag()) {
                        if (nodeName.equals("AndroidSupported")) {
                            this.isSupported = DateSerialUtil.parseBoolean(reader.nextText(), false);
                        } else {
                            XmlParserUtils.skipSubTree(reader);
                        }
                    } else {
                        reader.nextTag();
                    }
                }

            }

		}

	}

	/**
     * at this point we are at the departments tag. This is a list of Department elements, with at most one expected to have primary set
     * @param reader, opened and pointed to the departments tag.
     * @return void
     * We don't check the primary flag. If multiple have this, we just take the last.
     * We don't check that there is a primary. If none have this, we just choose the first in the list
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void readDepartments(XmlPullParser reader) throws XmlPullParserException, IOException{
        // For <Departments/>, next moves to its end tag and nothing is assigned, so readXml then
        // sets LRC_BadConfig.
        if (reader.isEmptyElementTag()){
            reader.next();
            return;
        }

        ArrayList<DepartmentRecord> deps = new ArrayList<DepartmentRecord>();

        // Stops on the Departments end tag or, through the break, on the first child that is not a
        // Department.
        for (int result = reader.nextTag(); result == XmlPullParser.START_TAG; result = reader.nextTag()) {
            String name = reader.getName();
            if (!name.equals("Department")) {
                break; //end of this department list
            } else {
                boolean setPrimary = false;
                // Read before thisDep.readXml moves the parser off this start tag; a missing
                // attribute gives null and is parsed with false as the fallback.
                boolean primary = DateSerialUtil.parseBoolean(reader.getAttributeValue(null, "primary"), false);
                DepartmentRecord thisDep = new DepartmentRecord();
                thisDep.readXml(reader);
                deps.add(thisDep);
                // Example: A (unmarked) then B (primary) makes A the primary first, then B
                // replaces it.
                if (this.primaryDepartmentID == null) //first one
                {
                    setPrimary = true;
                }
                else
                {
                    setPrimary = primary; //a later department only replaces the current one if it is marked primary
                }
                if (setPrimary) this.primaryDepartmentID = thisDep.depID;
            }
        }
        // Assigned only after the whole list is read.
        this.departments = deps;
    }


}
