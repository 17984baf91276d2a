package com.lanlenix.core.controller.dskpp.identifier;

import java.util.Vector;

/**
 * Convenience class for dealing with Identifiers.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class IdentifierSet {

	/**
	 * Entries have to be Identifiers
	 */
	private final Vector members = new Vector();

	/**
	 * Adds the supplied identifier to the set.
	 */
	public void addIdentifier(Identifier identifier) {
		// No duplicate check is made; the same identifier can be held more than once.
		members.addElement(identifier);
	}

	/**
	 * Adds all supplied identifiers to the set. Each entry in the vector has to
	 * be an {@link Identifier}
	 */
	public void addIdentifiers(Vector identifiers) {
		// A null vector is ignored. Entry types are not checked here, so a non-Identifier fails
		// later at a cast.
		if (identifiers != null) {
			for (int i = 0; i < identifiers.size(); i++) {
				members.addElement(identifiers.elementAt(i));
			}
		}
	}

	/**
	 * Returns all Identifiers in this set. Each entry in the vector is an
	 * {@link Identifier}.
	 */
	public Vector getIdentifiers() {
		// Returns the live backing vector, not a copy. Changes made through it change this set.
		return members;
	}

	/**
	 * Returns the first identifier. Returns null if set is empty.
	 */
	public Identifier getFirstIdentifier() {
		return members.isEmpty() ? null : (Identifier) members.elementAt(0);
	}

	/**
	 * Removes all identifiers from this set.
	 */
	public void clearIdentifiers() {
		members.removeAllElements();
	}

	// Keeps the set's order. An empty set gives an empty array.
	public String[] getIdentifierArray() {
		String[] identifiers = new String[members.size()];

		for (int i = 0; i < members.size(); i++) {
			Identifier identifier = (Identifier) members.elementAt(i);
			identifiers[i] = identifier.getIdentifier();
		}

		return identifiers;
	}

	/**
	 * True, iff this set is empty.
	 */
	public boolean isEmpty() {
		return members.isEmpty();
	}

	/**
	 * Computes the intersection of this set and the given set. This
	 * implementation assumes that both sets have a preferred order for the
	 * contained identifiers. The sets are searched and for identifiers that are
	 * the same in both sets.
	 * 
	 * !!! 2 Identifiers are the same if their identifier string is the same.
	 * Their implementation may differ but it does not matter if one of the
	 * member is a local implementation and the other one not.
	 */
	public IdentifierSet intersection(IdentifierSet other) {

		final IdentifierSet intersection = new IdentifierSet();

		// The result follows this set's order, so this set's preference wins over the other's.
		for (int i = 0; i < members.size(); i++) {

			final Identifier outerIdentifier = (Identifier) members.elementAt(i);

			for (int j = 0; j < other.members.size(); j++) {

				final Identifier innerIdentifier = (Identifier) other.members.elementAt(j);

				// If both matching entries are foreign, neither is added. For example, this = [A
				// local, B foreign] and other = [B foreign, A foreign] gives [A].
				if (outerIdentifier.equals(innerIdentifier)) {

					// a local identifier is preferred to a foreign identifier
					if (outerIdentifier.isLocalImplementation()) {
						intersection.addIdentifier(outerIdentifier);
					} else if (innerIdentifier.isLocalImplementation()) {
						intersection.addIdentifier(innerIdentifier);
					}

					// Only the first match in the other set is used. A duplicate in this set is
					// matched again and appears again in the result.
					break;
				}
			}
		}

		return intersection;
	}

	/**
	 * Returns the first identifier in this set which has the given identifier.
	 * 
	 * !!! 2 Identifiers are the same if their identifier string is the same.
	 * Their implementation may differ but it does not matter if one of the
	 * member is a local implementation and the other one not.
	 */
	public Identifier getIdentifier(String identifier) {

		Identifier candidate;

		for (int i = 0; i < members.size(); i++) {
			candidate = (Identifier) members.elementAt(i);
			// This match is exact and case-sensitive. A null argument finds nothing and returns
			// null.
			if (candidate.getIdentifier().equals(identifier)) {
				return candidate;
			}
		}
		candidate = null;
		return candidate;
	}

	/**
	 * Returns the first identifier in this set which has the same identifier as
	 * one of the identifiers in the passed set.
	 * This method computer the intersection of
	 * the set and gets the first identifier of this intersection (which is the
	 * preferred identifier with the given set according to the specification).
	 * 
	 * !!! 2 Identifiers are the same if their identifier string is the same.
	 * Their implementation may differ but it does not matter if one of the
	 * member is a local implementation and the other one not.
	 *
	 * Returns null, if no identifier is found.
	 */
        public Identifier getPreferredIdentifier(IdentifierSet identifiers) {
                // The result is the first common identifier in this set's order, keeping only
                // local ones. It is null if there is none.
                IdentifierSet intersection = intersection(identifiers);
                return intersection.getFirstIdentifier();
        }

	@Override
	public String toString() {

		String result = "";

		for (int i = 0; i < members.size(); i++) {
			Identifier identifier = (Identifier) members.elementAt(i);
			// Every entry, including the last, is followed by ", ". An empty set gives "".
			result = result + identifier + ", ";
		}

		return result;
	}

}
