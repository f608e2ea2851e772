package com.ixrenia.controller;

import com.ixrenia.io.AddressForm;
import com.ixrenia.model.Town;
import com.ixrenia.repo.TownRepository;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component
public class AddressFromValidator implements Validator {

	@Autowired
	TownRepository townRepo;

	// One normalized form per request thread, so concurrent searches do not read each other's.
	private final ThreadLocal<AddressForm> addressNormed = new ThreadLocal<AddressForm>();

	
	@Override
	public boolean supports(Class<?> clazz) {
		return AddressForm.class.isAssignableFrom(clazz);
	}
	
	@Override
	public void validate(Object target, Errors errors) {
		AddressForm addr = (AddressForm) target;
		String city = addr.getCity();
		// A blank or whitespace-only name becomes null, so it gets the same "empty" rejection as a
		// missing city.
		String trimmedCity = StringUtils.trimToNull(city);
		
		// Each call replaces the previous normalized form of its thread. It carries only the
		// trimmed city, and no other input field is copied.
		AddressForm normed = new AddressForm();
		normed.setCity(trimmedCity);
		addressNormed.set(normed);
		if (trimmedCity == null) {
			errors.rejectValue("city", "ERROR_NOT_DEFINED", "A településnév nem lehet üres.");
		}
		else {
			try {
				List<Town> towns = townRepo.findByName(trimmedCity);
				// The name must match exactly one town. Zero matches and ambiguous duplicates are
				// both rejected.
				if (towns == null || towns.isEmpty() || towns.size() > 1) {
					errors.rejectValue("city", "ERROR_NOT_DEFINED", "Érvénytelen a településnév.");
				}
			}
			catch (Exception e) {
				// Names with spaces or hyphens are not all letters, so they get the
				// invalid-character message.
				boolean letters = trimmedCity.chars().allMatch(Character::isLetter);
				errors.rejectValue("city", "ERROR_NOT_DEFINED", letters ? "Nincs az országban ilyen nevű település." : "Érvénytelen karakter(ek) a településnévben.");
			}
		}
	}

	/**
	 * Returns the form built by the most recent validate call on this thread.
	 */
	public AddressForm getNormed() {
		return addressNormed.get();
	}
	
}
