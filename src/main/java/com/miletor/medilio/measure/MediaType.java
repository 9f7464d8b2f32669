/*
 * Converts between seven media kinds and codes 0 to 6; fromString parses base-10 text, and both it
 * and fromCode return Unknown for unparsable text, null or an unlisted number such as 7.
 */
package com.miletor.medilio.measure;

public enum MediaType {

    Unknown(0),
    Binary	(1),
    Text	(2),
    Picture	(3),
    Bitmap	(4),
    Video	(5),
    Audio	(6);

	private final int code;
	
	MediaType(int code) {
		this.code = code;
	}
	
	public static MediaType fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return MediaType.Unknown;
		}
	}

	public static MediaType fromCode (int code) {
		switch (code) {
            case 0: return Unknown;
			case 1: return Binary;
			case 2: return Text;
			case 3: return Picture;
			case 4: return Bitmap;
			case 5: return Video;
			case 6: return Audio;
			default: return Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
