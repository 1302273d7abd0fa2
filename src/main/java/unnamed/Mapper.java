/*
 * Contract to fold with an Accumulator, chain mappers and look up keys.
 */
package unnamed;

public interface Mapper {
    Object map(Object initial, Accumulator operation);

    Mapper andThen(Mapper other);

    MapperElement transform(MapperKey key);

    Mapper compose(MapperKey key);
}
