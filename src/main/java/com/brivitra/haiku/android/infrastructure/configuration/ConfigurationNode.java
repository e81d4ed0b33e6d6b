/*
 * Loads an encrypted configuration, either downloaded from a URL or already in app storage, and
 * registers it with ConfigurationManager once it decodes. A config string is descrambled into a
 * URL, the downloader fetches the file, and readFromFile and parseConfiguration read an outer XML
 * document holding a guid, a name, a password hash and a Base64 payload. The payload is decrypted
 * with a key derived from a password: no password, the locally stored one, or one typed into a
 * dialog. Then the inherited readXml fills in environments and groups. Success runs save, which
 * stores NodeSettings, adds the node to the manager and reports to the callback; failure runs
 * abort.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.utils.Crypto;
import com.brivitra.haiku.android.utils.HTTPFileDownloader;
import com.brivitra.haiku.android.utils.IHTTPFileDownloaderCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigurationNode extends ConfigurationNodeBase {

	
	private static final String PASSWORD_SALT = "Epic Scramble";
	
	/**
	 * Used only when deriving the decryption key, separate from the salt for the compared hash.
	 */
	private static final String ENCODING_SALT = "Epic Scrambler";
	
	private String originURL;
	private String passwordHash = "";
	private Date lastUpdate;
	/**
	 * null means no verified password yet; "" means the configuration has no password.
	 */
	private String password;
	private String generated;
	/**
	 * Encrypted payload decoded from Base64; set to null after a successful decode.
	 */
	private byte[] data;
	private File tempFile; 
	
	/**
	 * Set only for loads from a config string. Each report clears it, so success or failure is
	 * signalled at most once.
	 */
	private IGenericDataLoadCallback downloadCallback;
	
	public String getNodeTitle() {
		return "Configuration";
	}
	
	public void initWithConfig(final Context context, String config, IGenericDataLoadCallback callback) {
		downloadCallback = callback;
		String urlString = Crypto.descramble(config);
		initWithURL(context, urlString, null);
	}
	
	public void initWithURL(final Context context, String urlString, Date modified) {
		originURL = urlString;
		lastUpdate = modified;
		
		IHTTPFileDownloaderCallback callback = new IHTTPFileDownloaderCallback() {
			public void fileFinishedDownloading(HTTPFileDownloader downloader, File file) {					
				// An unchanged download is not parsed and ends the load through abort.
				if(downloader.modified == false) {
					abort(context);
				} else {
					lastUpdate = new Date();
					// A successful parse reaches saveTo through save and addConfiguration, which
					// copies tempFile into app storage. While a password prompt is pending the
					// file is kept for that later save, and abort deletes it.
					tempFile = file;
					try {
						readFromFile(context, new FileInputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						abort(context);
					}
					// password is non-null here only after a decode succeeded, when save has
					// already copied the file. With a prompt pending it is null and the file
					// stays.
					if(password != null) {
						file.delete();
					}
				}				
			}
			// Nothing was registered or stored yet, so only the callback is told.
			public void fileFailed(HTTPFileDownloader downloader) {
				if(downloadCallback != null) {
					downloadCallback.dataLoadFailed(null);
					downloadCallback = null;
				}
			}
		}; 
		HTTPFileDownloader downloader = new HTTPFileDownloader(urlString, modified, callback);
		downloader.begin(context);
	}
	
	public void initWithLegacySettings(Context context) {		
		name = context.getString(R.string.custom_configuration);
		description = context.getString(R.string.configuration_entered_in_the_settings_app);
		addNode(EnvironmentNode.environmentWithLegacySettings(context));
	}
	
	public void initWithFileAtPath(Context context, String file) {
		try {
			readFromFile(context, context.openFileInput(file));
		} catch (FileNotFoundException e) {		
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Any parse error aborts, and the stream is closed in every case.
	 */
	protected void readFromFile(final Context context, FileInputStream fin) {
		try {
			XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
			XmlPullParser reader = xmlFactory.newPullParser();
			reader.setInput(fin, null);
			parseConfiguration(context, reader);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			abort(context);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			abort(context);
		} catch (IOException e) {
			e.printStackTrace();
			abort(context);
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	private void parseConfiguration(final Context context, XmlPullParser reader) throws XmlPullParserException, IOException {
		String data = null;
		// next moves onto the root element and nextTag moves to its first child. Each field is
		// read only if it is the current tag when its turn comes, in the order Guid, Name,
		// PasswordHash, Generated, Data.
		reader.next();
		reader.nextTag();		
		
		if(reader.getName().equals("Guid")) {
			guid = reader.nextText();
			reader.nextTag();				
		}
		
		if(reader.getName().equals("Name")) {
			name = reader.nextText();
			reader.nextTag();				
		}

		if(reader.getName().equals("PasswordHash")) {
			passwordHash = reader.nextText();
			reader.nextTag();
		}
		
		if(reader.getName().equals("Generated")) {
			generated = reader.nextText();
			reader.nextTag();
		}
		
		if(reader.getName().equals("Data")) {
			data = reader.nextText();
		}
				
		byte[] dataArray = null;
		if(data != null) {
			dataArray = Base64.decode(data, Base64.NO_WRAP);
		}
		
		this.data = dataArray;
		
		// Must run before the password checks, since it supplies the stored password tried below.
		load(context);
		
		// A hash equal to that of the empty password means the file has no password.
		// tryDecode(String) rejects empty input, so the key is derived from "" directly.
		if(passwordHash.equals(Crypto.securePassword("", PASSWORD_SALT))) {
			password = "";
			if(tryDecode()) {
				save(context);
			} else {
				abort(context);
			}		
		} else {
			// Uses the password restored by load, and a decode that yields no environments counts
			// as failure. With no stored password, or one that no longer matches, the user is
			// asked.
			if(tryDecode(password) == true) {
				if(getEnvironmentCount() == 0) {
					abort(context);
				} else {
					save(context);
				}
			} else {	
				promptForPassword(context, false);
			}
		}
	}
	
	/**
	 * retry only changes the message. The dialog can't be cancelled by back; OK prompts again with
	 * the mismatch text until a password matches, and Cancel aborts.
	 */
	private void promptForPassword(final Context context, boolean retry) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.configuration_password));
		if(retry == false) {
			alert.setMessage(String.format(context.getString(R.string.a_password_is_required), name));				
		} else {
			alert.setMessage(String.format(context.getString(R.string.the_password_entered_did_not_match), name));				
		}
		
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setLines(1);
		input.setMaxLines(1);
		input.setHorizontallyScrolling(true);		
		alert.setView(input);
		
		alert.setCancelable(false);
		alert.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  final String value = input.getText().toString();
		  if(tryDecode(value) == true) {
			  save(context);
		  } else {
			  promptForPassword(context, true);
		  }
		}
		});
		
		alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		      abort(context);
		    }
		});
		
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Swallow the search key so the dialog is not dismissed
				if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		
		alert.show();		
	}
	
	/**
	 * Accepts only a non-empty password whose salted hash equals PasswordHash, then decrypts. Any
	 * failure leaves password null, so save never stores a password that did not work.
	 */
	private boolean tryDecode(String password) {
		boolean retVal = false;
		if(password != null && password.length() != 0) {
			String hashedPassword = Crypto.securePassword(password, PASSWORD_SALT);
			if(passwordHash.equals(hashedPassword) == true) {
				this.password = password;
				if(tryDecode()) {
					retVal = true;
				}
			}
		}
		if (retVal==false) {
			this.password = null;
		}
		return retVal;
	}
	
	// loads local editable properties if available
	private void load(Context context) {
		
		// The stored password always replaces the field. lastUpdate and originURL only fill gaps,
		// so a fresh download keeps its own URL and date.
		ConfigurationManager cm = ConfigurationManager.getSharedInstance(context);
		NodeSettings localSettings = cm.getSettingsForConfig(context, guid);
		
		if (localSettings != null) {
			this.password = localSettings.password;
			if (this.lastUpdate==null) {
				this.lastUpdate = localSettings.lastUpdate;
			}
			if (this.originURL==null) {
				this.originURL = localSettings.originURL;
			}
		}
	}
	
	private void abort(Context context) {		
		// removeConfiguration only acts if this exact object is registered. An unregistered node
		// only reports failure and drops any downloaded temp file.
		remove(context);
		if(tempFile != null) {
			tempFile.delete();
			tempFile = null;
		}
		if(downloadCallback != null) {
			downloadCallback.dataLoadFailed(null);
			downloadCallback = null;
		}
	}
	
	private void remove(Context context) {
		ConfigurationManager cm = ConfigurationManager.getSharedInstance(context);
		cm.removeConfiguration(context, this);	
	}
		
	/**
	 * Order: settings first, then registration, which copies tempFile into "<guid>.econfig", then
	 * the success callback.
	 */
	private void save(Context context) {
		ConfigurationManager cm = ConfigurationManager.getSharedInstance(context);
		
		NodeSettings newNodeSettings = new NodeSettings();
		newNodeSettings.guid = guid;
		newNodeSettings.password = password;
		newNodeSettings.lastUpdate = lastUpdate;
		newNodeSettings.originURL = originURL;
		
		cm.setSettingsForConfig(context, newNodeSettings, newNodeSettings.guid);
		
		cm.addConfiguration(context, this);	
		
		if(downloadCallback != null) {
			downloadCallback.dataLoadSucceeded();
			downloadCallback = null;
		}
	}
		
	/**
	 * Derives an AES key from password with ENCODING_SALT, decrypts data in CBC mode with PKCS5
	 * padding and the IV from Crypto.iv, and parses the plaintext with readXml as it streams. Null
	 * data or any exception while decrypting or parsing clears password and returns false. After a
	 * success data is null, so a later call returns false.
	 */
	private boolean tryDecode() {
		boolean retVal = false;
		byte[] passwordData = Crypto.securePasswordData(password, ENCODING_SALT);
		byte[] iv = Crypto.iv;
	
		Cipher decryptionCipher = null;
		try{
			decryptionCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivspec=new IvParameterSpec(iv);   
			SecretKey newKey = new SecretKeySpec(passwordData, "AES");
			decryptionCipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);		
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		
		if(data == null) {
			password = null;
			return false;
		}
		
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);		
		CipherInputStream cipherInput = new CipherInputStream(byteInput, decryptionCipher);
		
		try {
			XmlPullParserFactory xmlFactory;
			xmlFactory = XmlPullParserFactory.newInstance();
			XmlPullParser reader = xmlFactory.newPullParser();
			reader.setInput(cipherInput, null);
			
			readXml(reader);
			
			data = null;
			
			retVal = true;
		} catch (Exception e) {
			password=null;
		}
		return retVal;
	}
	
	/**
	 * Returns the node even if reading failed; it is registered only through save.
	 */
	public static ConfigurationNode configurationWithFileAtPath(Context context, String file) {
		ConfigurationNode node = new ConfigurationNode();
		node.initWithFileAtPath(context, file);
		return node;
	}
	
	/**
	 * Returns before the download finishes; the result arrives through the callback.
	 */
	public static ConfigurationNode configurationWithConfigString(Context context, String config, IGenericDataLoadCallback callback) {
		ConfigurationNode node = new ConfigurationNode();
		node.initWithConfig(context, config, callback);
		return node;
	}	
	
	/**
	 * Copies the downloaded file into private app storage in 1024-byte chunks, then deletes it. A
	 * node read from storage has no temp file, so nothing is rewritten.
	 */
	public void saveTo(Context context, String fileName) {
		if(tempFile != null) {
			FileOutputStream outputStream = null;
			FileInputStream inputStream = null;
			try {
				outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				inputStream = new FileInputStream(tempFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			tempFile.delete();
			tempFile = null;
		}
	}

	public static ConfigurationNode configurationWithLegacySettings(Context context) {
		ConfigurationNode node = new ConfigurationNode();
		node.initWithLegacySettings(context);
		
		// No server in the legacy preferences gives a null environment, which addNode skips,
		// leaving zero environments.
		if (node.getEnvironmentCount()==0) {
			node=null;
		}
		
		return node;
	}

}
