/*
 * Wraps a lookup of the relations between two node types as a Callable, so lookups can run on
 * separate threads.
 */
package edu.pelvivex.auto.reasoning.relation.bean;

import edu.pelvivex.auto.reasoning.relation.Neo4jUtils;

import java.util.concurrent.Callable;

/**
 * 多线程实体类
 */
public class KnowledgeEntity implements Callable<KnowledgeSearch> {
  private String startType;
  private String endType;
  private Neo4jUtils neo4jUtils;

  public KnowledgeEntity(String startType, String endType, Neo4jUtils neo) {
    this.startType = startType;
    this.endType = endType;
    this.neo4jUtils = neo;
  }

  /**
   * Exceptions from the lookup surface to whoever retrieves the result.
   */
  @Override
  public KnowledgeSearch call() throws Exception {
    return neo4jUtils.getRelationsBetweenTwoNodesByName(startType, endType);
  }
}
