package com.brivitra.communication.webservices.serialization;

import com.brivitra.util.io.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Contains parsed data from the multipart chunk.
 */
public final class MultipartChunk implements Serializable {

	private final HashMap<String, String> headers;
	private final byte[] body;
	private final boolean charsetDeclared;

	public MultipartChunk(HashMap<String, String> headers, byte[] body){

		this.headers = headers;
		this.body = body;

		// Header keys are lowercased, so "Content-Type: application/json; charset=utf-8" stores
		// "content-type:charset" and makes this true.
		this.charsetDeclared = headers.containsKey("content-type:charset");
	}

	/**
	 * Parses the request part from a byte array.
	 * @param chunkData The input byte array.
	 * @return The parsed chunk object with body and headers.
	 */
	public static MultipartChunk parse(byte[] chunkData){

		ByteArrayInputStream byteStream = new ByteArrayInputStream(chunkData);
		Scanner scanner = new Scanner(byteStream);
		HashMap<String, String> headers = new HashMap<String, String>();
		// This is a rough offset past the header block. It starts at 0 and adds each line's length
		// plus two for its CRLF terminator.
		int position = 0;

		while(scanner.hasNext()){

			String headerLine = scanner.nextLine();
			position += headerLine.length() + 2;

			// A blank line ends the headers.
			if(headerLine.trim().isEmpty()) break;

			int idx = headerLine.indexOf(':');
			// Lines without a colon are skipped.
			if(idx < 0) continue;

			String headerName = headerLine.substring(0, idx);
			String encodedValues = headerLine.substring(idx + 1).trim();
			// "application/json; charset=utf-8" stores content-type = "application/json" and
			// content-type:charset = "utf-8". A segment without '=' always stores the first
			// segment.
			String[] values = encodedValues.split(";");

			for(String value : values){

				int equalsIndex = value.indexOf('=');
				if(equalsIndex < 0){
					String simpleValue = values[0];
					headers.put(headerName.toLowerCase(), simpleValue);
					continue;
				}

				String key = value.substring(equalsIndex + 1);
				// The parameter name is trimmed but the value is not, so quotes are kept, as in
				// name="x".
				headers.put((headerName + ":" + value.substring(0, equalsIndex).trim()).toLowerCase(), key);

			}

		}

		int contentLength = 0;
		if(headers.containsKey("content-length")){
			// A non-numeric Content-Length throws NumberFormatException.
			contentLength = Integer.valueOf(headers.get("content-length"));
		}else{
			int headersSize = position + 2;
			contentLength = chunkData.length - headersSize;
		}

		byte[] body = new byte[contentLength];
		// The body is taken from the end, skipping the trailing CRLF. For 100 bytes and length 40,
		// bytes 58 to 97 are copied. A length larger than the data throws.
		System.arraycopy(chunkData, chunkData.length - contentLength - 2, body, 0, body.length);

		return new MultipartChunk(headers, body);
	}

	/**
	 * Parses all the chunks of a multipart response.
	 * @param responseStream The stream of data that represents the whole response.
	 * @return The list of parsed chunks.
	 */
	public static ArrayList<MultipartChunk> parseAll(InputStream responseStream) throws IOException{

		// The whole response is buffered in memory and the source stream is closed.
		ByteArrayInputStream byteStream = StreamUtils.readAllBytes(responseStream);
		responseStream.close();

		ArrayList<MultipartChunk> result = new ArrayList<MultipartChunk>();

		ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();
		ByteArrayOutputStream chunkBuffer = new ByteArrayOutputStream();

		int prevChar = 0;
		int curChar = 0;
		String boundary = null;

		do{
			lineBuffer.reset();

			// Lines split only on CRLF and keep their "\r\n". A lone LF stays inside the line.
			while((curChar = byteStream.read()) > -1){

				if(curChar == '\n' && prevChar == '\r'){
					lineBuffer.write('\n');
					break;
				}

				lineBuffer.write(curChar);
				prevChar = curChar;

            }

			// The first line is the boundary. An empty stream has no such line, and substring
			// throws.
			if(boundary == null){

				String boundaryWithFormatting = lineBuffer.toString();
				boundary = boundaryWithFormatting.substring(0, boundaryWithFormatting.length() - 2); //Without the "\r\n"

			}else if(lineBuffer.toString().contains(boundary)){

				result.add(parse(chunkBuffer.toByteArray()));
				chunkBuffer.reset();

			}else{

				chunkBuffer.write(lineBuffer.toByteArray());

			}

		}while(curChar > -1);

		return result;
	}

	/**
	 * The body of the chunk that contains the usable information.
	 * @return The body of the chunk that contains the usable information.
	 */
	public byte[] getBody(){
		return body;
	}

	/**
	 * The headers of the response chunk.
	 * @return The headers of the response chunk.
	 */
	public Map<String, String> getHeaders(){
		// The map is a read-only view, but the body array is returned as is.
		return Collections.unmodifiableMap(headers);
	}

	/**
	 * Indicates if the headers declare a character set.
	 * @return True if the headers have a character set.
	 */
	public boolean isCharsetDeclared() {
		return charsetDeclared;
	}

}
