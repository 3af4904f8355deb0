/*
 * Records one error message with its number, email header and creation time. Equality and hash
 * code use only the error number, while ordering uses only the time, so sets deduplicate by number
 * and sorting goes by age.
 */
package ch.bruker.crco.logic.feature.error;

public class CheckErrorText<EmailHeaderType> implements Comparable<CheckErrorText<EmailHeaderType>> {
	
	public String errorText;
	/**
	 * The field initializer sets the time at construction. The four-argument constructor
	 * overwrites it, so copies keep the original time.
	 */
	private long errorTime = System.currentTimeMillis();
	public final String errorNumber;
	
	private final EmailHeaderType emailHeader;
	
	public CheckErrorText(String errorNumber, String errorText, EmailHeaderType emailHeader) {
		this.errorNumber = errorNumber;
		this.errorText = errorText;
		this.emailHeader = emailHeader;
	}
	
	// constructor with explicit error time, used by copy()
	public CheckErrorText(long errorTime, String errorNumber, String errorText, EmailHeaderType emailHeader) {
		this.errorTime = errorTime;
		this.errorNumber = errorNumber;
		this.errorText = errorText;
		this.emailHeader = emailHeader;
	}
	
	public CheckErrorText<EmailHeaderType> copy() {
		return new CheckErrorText<EmailHeaderType>(this.errorTime, this.errorNumber, this.errorText, this.emailHeader);
	}
	
	// equal if and only if same error number
	public boolean equals(Object o) {
		if(o instanceof CheckErrorText) {
			// Texts with the same number are equal whatever their text, header or time. For
			// example, two texts numbered "3" with different wording count as duplicates.
			return((CheckErrorText<?>)o).errorNumber.equals(this.errorNumber);
		} else {
			return false;
		}
	}
	
	// always equal for equal error numbers
	public int hashCode() {
		return errorNumber.hashCode();
	}

	public long getErrorTime() {
		return errorTime;
	}
	
	public EmailHeaderType getEmailHeader() {
		return emailHeader;
	}

	/**
	 * Orders texts by creation time, earliest first. Two texts equal by number can still compare
	 * nonzero.
	 */
	@Override
	public int compareTo(CheckErrorText<EmailHeaderType> o) {
		// WARNING: disregarding header
		return (Long.valueOf(errorTime)).compareTo(Long.valueOf(o.errorTime));
	}

}
