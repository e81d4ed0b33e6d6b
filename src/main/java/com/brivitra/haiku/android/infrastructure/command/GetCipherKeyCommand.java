package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.util.AesUtil;
import com.brivitra.util.Base64Codec;

import kotlin.io.FilesKt;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The cipher key of the account's offline data. The key is kept in the account's files, encrypted
 * under the credential secret; the server is asked for one only when no key is kept that the secret
 * opens, or when a new key is forced. A key from the server is kept for the next time.
 */
public class GetCipherKeyCommand extends SyntheticCommand<GetCipherKey.Response>
{
    private final String deviceID;
    private final boolean forceNewKey;
    private final byte[] secret;
    private final FilePathResolver filePathResolver;
    private Command<GetCipherKey.Request, GetCipherKey.Response> serverCommand;

    public GetCipherKeyCommand(Connection connection, String deviceID, boolean forceNewKey, byte[] secret, FilePathResolver filePathResolver)
    {
        super(connection);
        this.deviceID = deviceID;
        this.forceNewKey = forceNewKey;
        this.secret = secret;
        this.filePathResolver = filePathResolver;
    }

    /**
     * The kept key's file: its IV (16 bytes), then the key encrypted under the secret.
     */
    private File getKeyFile()
    {
        return filePathResolver.getFileForEpicSettings("cipher", "key");
    }

    @Override
    protected void beginWork()
    {
        byte[] kept = forceNewKey || secret == null ? null : readKey();
        if (kept != null)
        {
            GetCipherKey.Response response = new GetCipherKey.Response();
            response.setCipherKey(Base64Codec.encode(kept));
            setResponse(response);
            finishExecuteWithError(null);
            return;
        }

        serverCommand = new Command<>(getConnection(), GetCipherKey.COMMAND_NAME,
                new GetCipherKey.Request(deviceID, forceNewKey), GetCipherKey.Response.class);
        beginExecuteChildCommand(serverCommand, new CommandListener<GetCipherKey.Request, GetCipherKey.Response>()
        {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends GetCipherKey.Request, ? extends GetCipherKey.Response> command)
            {
                if (command.hasError())
                {
                    finishExecuteWithError(command.getError());
                    return;
                }
                if (secret != null && command.getResponse().getCipherKey() != null)
                {
                    writeKey(Base64Codec.decode(command.getResponse().getCipherKey()));
                }
                setResponse(command.getResponse());
                finishExecuteWithError(null);
            }
        });
    }

    @Override
    protected void forceEndWork()
    {
        Command.cancel(serverCommand);
    }

    /**
     * Null when no key is kept or the secret doesn't open it.
     */
    private byte[] readKey()
    {
        File file = getKeyFile();
        if (!file.exists())
        {
            return null;
        }
        try
        {
            byte[] content = FilesKt.readBytes(file);
            return AesUtil.decrypt(Arrays.copyOfRange(content, 16, content.length), AesUtil.fitToKeySize(secret, 256), Arrays.copyOf(content, 16));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void writeKey(byte[] key)
    {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = AesUtil.encrypt(key, AesUtil.fitToKeySize(secret, 256), iv);
        File file = getKeyFile();
        try
        {
            file.getParentFile().mkdirs();
            byte[] content = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, content, 16, encrypted.length);
            FilesKt.writeBytes(file, content);
        }
        catch (Exception e)
        {
            // the key is asked for again next time
        }
    }
}
