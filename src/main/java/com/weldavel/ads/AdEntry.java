package com.weldavel.ads;

// One entry of the studio's house ads: where it stands and which store page it opens
public interface AdEntry {
	int getOrdinal();

	int getSortOrder();

	void openStorePage();
}
