package com.brivitra.haiku.android.infrastructure;

import com.brivitra.model.localizer.ILocalizer;

import java.util.List;

/**
 * Detailed and plain localization both return the list joined with the locale's separator.
 */
public class AllergyLocalizer implements ILocalizer<List<String>>
{
	private final LocaleFormatting separators;

	public AllergyLocalizer(LocaleFormatting separators)
	{
		this.separators = separators;
	}

	@Override
	public String getDetailedLocalization(List<String> content)
	{
		return getLocalization(content);
	}

	@Override
	public String getLocalization(List<String> content)
	{
		return joinAllergies(content);
	}

	private String joinAllergies(List<String> allergies)
	{
		// Start name builder, then iterate through list and add values
		StringBuilder bld = new StringBuilder();
		// The separator goes before every item but the first, so ";" with a space gives "A; B". An
		// empty list gives an empty string.
		for (String allergy : allergies)
		{
			if (bld.length() > 0)
			{
				// Not the first allergy, so check the list separator values
				bld.append(separators.getListSeparator());
				if (separators.isSpaceAfterListSeparator())
				{
					bld.append(" ");
				}
			}
			// Name of this allergy
			bld.append(allergy);
		}

		return bld.toString();
	}
}
