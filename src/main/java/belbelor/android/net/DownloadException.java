/*
 * Checked exception whose message is always a fixed download-failure prefix followed by the stored
 * text. With no argument, or a cause without a message, that text reads "null".
 */
package belbelor.android.net;

/** A Exception of Download
 * 
 */
public class DownloadException extends Exception {
	private static final long serialVersionUID = 7320883869137004337L;
	private static final String ERR_TIP = "Download failure ! Caused by ";
	private String mesg;
	public DownloadException() {
	}
	public DownloadException(String mesg) {
		this.mesg = mesg;
	}
	public DownloadException(Exception e){
		this.mesg = e.getMessage();
	}
	public String getMessage() {
		return ERR_TIP + mesg;
	}
	public String toString() {
		return getMessage();
	}
}
