/*
 * Hands out one shared Neo4j driver built from the configured knowledge-graph URL and password.
 * The nested holder class creates it the first time getInstance is called, and every later call
 * returns that same driver.
 */
package edu.pelvivex.auto.reasoning.relation.knowledgemap;

import edu.pelvivex.auto.reasoning.factory.Configuration;

import org.neo4j.driver.v1.AuthTokens;
import org.neo4j.driver.v1.Driver;
import org.neo4j.driver.v1.GraphDatabase;

public class NlpDriverSingleton {
	private NlpDriverSingleton() {
	}

	private static class SingletonHolder {
		/**
		 * Runs once, when the holder class first loads, so all callers share this driver; the
		 * configured values override the built-in defaults.
		 */
		private static Driver driver = GraphDatabase.driver(
				Configuration.getProperty("neo4j.knowledge.url", "bolt://203.0.113.10:17688"),
				AuthTokens.basic("neo4j", Configuration.getProperty("neo4j.knowledge.password", "<password>")));
	}

	public static Driver getInstance() {
		return SingletonHolder.driver;
	}

}
