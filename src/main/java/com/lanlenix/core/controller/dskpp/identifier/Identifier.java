package com.lanlenix.core.controller.dskpp.identifier;

/**
 * 10.1 Shared Identifiers
 * 
 * Many different types of shared identifiers exist within DSKPP. Identifiers
 * indicate capabilities such as policy value definitions, support for
 * algorithms, support for curves, support for Trigger mechanisms, and more.
 * 
 * Identifiers are passed in one of two ways. DSKPP servers indicate support for
 * different items of a particular type of object by passing a list indicating
 * the server capabilities. On the other hand, DSKPP client information (be it
 * attributes or user interface) is not required to indicate a laundry list of
 * essentially unused data, so not all attributes for all items are indicated by
 * the DSKPP client.
 * 
 * If a client or server indicates support for an object, this support is
 * indicated by passing an Identifier with a correct value (most objects sets
 * include a preferred order for the rule being defined) as well as indicating
 * the attributes of the entity that relate to the object.
 */
public class Identifier {

	private final String identifier;
	private final boolean localImplementation;

	/**
	 * Identifiers built with this constructor always count as local implementations.
	 */
	public Identifier(String identifier) {
		this.localImplementation = true;
		this.identifier = identifier;
	}

	public Identifier(final String identifier, boolean localImplementation) {
		this.localImplementation = localImplementation;
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean isLocalImplementation() {
		return localImplementation;
	}

	/**
	 * Only the identifier string is compared; localImplementation is ignored. Any subclass with
	 * the same string is equal here. A null identifier on this side throws.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof Identifier){
		
			Identifier secondIdentifier = (Identifier) obj;
			
			return this.identifier.equals(secondIdentifier.identifier);
		}
		else{
			return false;
		} 
	}

	

        // only the identifier string takes part, as in equals
        @Override
        public int hashCode(){
                final int prime = 31;
                int result = 1;
                // A null identifier hashes to 31. Otherwise the result is 31 + the string's hash.
                result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
                return result;

        }

	@Override
	public String toString() {
		// May return null when the identifier is null.
		return this.identifier;
	}

}
