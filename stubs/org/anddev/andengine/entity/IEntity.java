// Stand-in for the engine's IEntity under the org.anddev name: the same entity contract; every
// d.a.a.e.a_2 entity implements it.
package org.anddev.andengine.entity;

public interface IEntity extends d.a.a.e.IEntity {
}
