package com.ixrenia.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class WebControllerTest {

	@Autowired
	private MockMvc mvc;

	@Test
	public void citySuggestionsStartWithTheTermInAnyCase() throws Exception {
		mvc.perform(get("/json/city").param("term", "gy")).andExpect(content().json(
				"[{'label':'Győr','value':'Győr'},{'label':'Győrújbarát','value':'Győrújbarát'}]"));
		mvc.perform(get("/json/city").param("term", "xyz")).andExpect(content().json("[]"));
	}

	@Test
	public void countyNarrowsSuggestionsUntilAllCountiesAreChosen() throws Exception {
		try {
			mvc.perform(get("/json/district").param("term", "Baranya")).andExpect(content().string("success"));
			mvc.perform(get("/json/city").param("term", "h")).andExpect(content().json("[{'value':'Harkány'}]"));
		}
		finally {
			mvc.perform(get("/json/district").param("term", WebController.ALL_COUNTY));
		}
		mvc.perform(get("/json/city").param("term", "h")).andExpect(content().json(
				"[{'value':'Hegyeshalom'},{'value':'Harkány'},{'value':'Hajdúszoboszló'},{'value':'Hortobágy'}]"));
	}
}
