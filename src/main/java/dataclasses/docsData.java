/*
 * Serializable record describing a shared document, with sender, receiver, type, link and
 * timestamp all stored as strings.
 */
package dataclasses;

import java.io.Serializable;

public class docsData implements Serializable {

	public String
			id,
			doc_url,
			receiver_id,
			sender_id,
			sender_name,
			title,
			document_type,
			timestamp,
			file_id;

	public docsData() {

	}
}
