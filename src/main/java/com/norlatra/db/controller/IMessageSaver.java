package com.norlatra.db.controller;

import com.norlatra.Model.Message;

import java.util.List;

/**
 * Contract for saving a fetched batch of messages and returning those saved.
 */
public interface IMessageSaver
{
    List<Message> saveMessagesToDB(List<Message> newMessages);
}
