// Stand-in for the platform: the type of a main entity (an entity with a table).
package kd.bos.entity;

public class MainEntityType {
}
