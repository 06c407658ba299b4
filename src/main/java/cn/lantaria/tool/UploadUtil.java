/*
 * Only a container for the nested upload listener, with no state or methods of its own, so
 * implementers need nothing but the interface.
 */
package cn.lantaria.tool;

/**
 * Upload progress callbacks (VehicleAddActivity implements them).
 */
public class UploadUtil {

	public interface OnUploadProcessListener {
		/** The upload has ended with this server response code and message. */
		void onUploadDone(int responseCode, String message);

		/** uploadSize bytes have been sent so far. */
		void onUploadProcess(int uploadSize);

		/** The upload of fileSize bytes is starting. */
		void initUpload(int fileSize);
	}
}
